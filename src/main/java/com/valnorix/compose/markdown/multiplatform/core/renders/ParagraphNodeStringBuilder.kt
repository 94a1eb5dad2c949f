/*
 * Builds paragraph text through the shared composite child builder, supplying only the paragraph
 * style that the theme maps to the given node.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.text.ParagraphStyle
import com.valnorix.compose.markdown.multiplatform.render.CompositeChildNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import com.valnorix.compose.markdown.multiplatform.util.getNodeParagraphStyle
import org.commonmark.node.Node

class ParagraphNodeStringBuilder(): CompositeChildNodeStringBuilder() {
    override fun getParagraphStyle(node: Node, markdownTheme: MarkdownTheme): ParagraphStyle? {
        return markdownTheme.getNodeParagraphStyle(node)
    }
}
