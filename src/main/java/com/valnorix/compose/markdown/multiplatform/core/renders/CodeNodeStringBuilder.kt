/*
 * Appends an inline code span to an annotated string that is being built, styled with the theme's
 * code text style turned into a span style. Only the node and the theme are used; the other
 * builder parameters are ignored.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.withStyle
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.render.IInlineNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.render.MarkdownInlineViewMap
import com.valnorix.compose.markdown.multiplatform.render.NodeStringBuilderContext
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.Code

class CodeNodeStringBuilder : IInlineNodeStringBuilder<Code> {
    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: Code,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
        withStyle(
            markdownTheme.code.toSpanStyle()
        ) {
            // A space is added on each side inside the styled range, so the literal x is appended
            // as " x " and both spaces carry the code style.
            append(" ${node.literal} ")
        }
    }


}
