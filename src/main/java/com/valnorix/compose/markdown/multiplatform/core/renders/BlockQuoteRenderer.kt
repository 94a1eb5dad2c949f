/*
 * Draws a block quote by passing its children to MarkdownChildren inside a modifier chain built
 * from the theme's block quote settings.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import com.valnorix.compose.markdown.multiplatform.config.currentTheme
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import com.valnorix.compose.markdown.multiplatform.render.MarkdownChildren
import org.commonmark.node.Node

/**
 * Renders a block quote as a box with the theme's background, shape and left border, its children
 * drawn as blocks inside the padding.
 */
class BlockQuoteRenderer : IBlockRenderer<Node> {
    @Composable
    override fun Invoke(node: Node, modifier: Modifier) {
        val theme = currentTheme().blockQuoteTheme
        // Order matters here. Clip comes before the background and the border, so both follow the
        // shape. The start padding equal to the border width keeps the children clear of the
        // border strip, and the theme padding is added after it.
        MarkdownChildren(
            parent = node,
            modifier = modifier
                .fillMaxWidth()
                .clip(theme.shape)
                .background(theme.backgroundColor)
                .drawBehind {
                    // Here size is the drawn box, so the strip spans the full height at the left
                    // edge.
                    drawRect(theme.borderColor, size = Size(theme.borderWidth.toPx(), size.height))
                }
                .padding(start = theme.borderWidth)
                .padding(theme.padding),
        )
    }
}
