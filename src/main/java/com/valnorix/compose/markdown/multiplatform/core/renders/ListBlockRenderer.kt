/*
 * Lays out a list block as a top-arranged column of its list items. The gap between items depends
 * on whether the list is loose or tight.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.config.currentTheme
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import com.valnorix.compose.markdown.multiplatform.render.MarkdownChildren
import com.valnorix.compose.markdown.multiplatform.render.childNodes
import com.valnorix.compose.markdown.multiplatform.util.isLooseList
import org.commonmark.node.ListItem
import org.commonmark.node.Node

class ListBlockRenderer: IBlockRenderer<Node> {
    @Composable
    override fun Invoke(
        node: Node,
        modifier: Modifier,
    ) {
        val markdownTheme = currentTheme()
        // 根据列表类型选择合适的间距
        val isLooseList = node.isLooseList()
        // Loose lists use the general spacerTheme height. Tight lists use the listTheme's
        // tightListSpacerHeight.
        val spacerHeight = (if (isLooseList) {
            markdownTheme.spacerTheme.spacerHeight
        } else {
            markdownTheme.listTheme.tightListSpacerHeight
        })
        // Only ListItem children are passed on. Any other child node is dropped, so spacing
        // applies between real items only.
        val childBlocks = node.childNodes().filterIsInstance<ListItem>()
        MarkdownChildren(node, modifier, childBlocks, Arrangement.Top, spacerHeight = spacerHeight)
    }

}
