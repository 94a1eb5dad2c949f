/*
 * Renders strikethrough text by reusing the composite child builder, supplying only the theme's
 * strikethrough span style, which is the same for every node.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.text.SpanStyle
import com.valnorix.compose.markdown.multiplatform.render.CompositeChildNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.Node

/**
 * 内联节点: Strikethrough -> AnnotatedString
 */
class StrikethroughNodeStringBuilder: CompositeChildNodeStringBuilder() {
    override fun getSpanStyle(node: Node, markdownTheme: MarkdownTheme): SpanStyle {
        return markdownTheme.strikethrough
    }
}
