/*
 * Returns the theme's emphasis span style to the composite builder and never looks at the node, so
 * every emphasis node gets the same style.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.text.SpanStyle
import com.valnorix.compose.markdown.multiplatform.render.CompositeChildNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.Node

class EmphasisNodeStringBuilder : CompositeChildNodeStringBuilder() {

    override fun getSpanStyle(node: Node, markdownTheme: MarkdownTheme): SpanStyle {
        return markdownTheme.emphasis
    }

}
