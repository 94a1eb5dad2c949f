/*
 * Builds the inline text of a Markdown heading. It looks up a span style and a paragraph style
 * from the theme for the given Heading. It then lets the shared child builder append the heading's
 * inline children inside both styles. Nothing is appended for the heading node itself, so its
 * visible text comes entirely from its children.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.withStyle
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.render.buildChildNodeAnnotatedString
import com.valnorix.compose.markdown.multiplatform.render.IInlineNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.render.MarkdownInlineViewMap
import com.valnorix.compose.markdown.multiplatform.render.NodeStringBuilderContext
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import com.valnorix.compose.markdown.multiplatform.util.getNodeParagraphStyle
import com.valnorix.compose.markdown.multiplatform.util.getNodeSpanStyle
import org.commonmark.node.Heading

internal class HeadingNodeStringBuilder : IInlineNodeStringBuilder<Heading> {
    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: Heading,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
        val spanStyle = getNodeSpanStyle(markdownTheme, node)
        val paragraphStyle = getNodeParagraphStyle(markdownTheme, node)
        // The paragraph style is pushed outermost, so the span style and all the children share
        // one paragraph range. Compose's withStyle pops each style when its block ends, so text
        // that other builders append later does not inherit the heading styling.
        withStyle(paragraphStyle) {
            withStyle(spanStyle) {
                buildChildNodeAnnotatedString(
                    node,
                    indentLevel,
                    inlineContentMap,
                    markdownTheme,
                    renderRegistry,
                    actionHandler,
                    isShowNotSupported,
                    nodeStringBuilderContext
                )
            }
        }
    }
}
