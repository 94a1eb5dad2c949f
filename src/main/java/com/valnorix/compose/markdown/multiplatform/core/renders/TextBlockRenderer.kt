/*
 * Renders any block node as inline text by passing the node as parent, together with the modifier,
 * unchanged to MarkdownInlineText.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import com.valnorix.compose.markdown.multiplatform.render.MarkdownInlineText
import org.commonmark.node.Node

class TextBlockRenderer : IBlockRenderer<Node> {
    @Composable
    override fun Invoke(
        node: Node,
        modifier: Modifier,
    ) {
        MarkdownInlineText(
            parent = node,
            modifier = modifier
        )
    }

}
