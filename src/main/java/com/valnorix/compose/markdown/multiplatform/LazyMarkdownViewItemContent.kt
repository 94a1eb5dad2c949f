/*
 * Renders one lazy list item: the chunk's node is drawn with MarkdownContent unless the render
 * registry skips it, then a themed spacer follows nodes that have a block renderer, except at the
 * last snapshot index.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkNode
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindowSnapshot
import com.valnorix.compose.markdown.multiplatform.render.MarkdownContent
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme

internal class LazyMarkdownViewItemContent(
    private val items: List<MarkdownChunkNode>,
    private val renderRegistry: RenderRegistry,
    private val theme: MarkdownTheme,
    private val snapshotState: MutableState<MarkdownNodeWindowSnapshot>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val chunkNode = items[index]
        val node = chunkNode.node

        // 直接调用 MarkdownContent 渲染这个 chunk 的节点
        if (!renderRegistry.shouldSkipRender(node)) {
            MarkdownContent(node, Modifier)
            // 块级元素间自动添加间距
            val isNotEnd = index != snapshotState.value.nodes.lastIndex
            // A spacer needs all three: not the last item, spacers enabled in the theme, and a
            // block renderer for the node; a skipped node gets none.
            if (isNotEnd && theme.spacerTheme.showSpacer && renderRegistry.getBlockRenderer(
                    node
                ) != null
            ) {
                // 为块级元素添加间距
                Spacer(Modifier.height(theme.spacerTheme.spacerHeight))
            }
        }
    }
}
