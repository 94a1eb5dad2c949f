/*
 * Maps raw inline HTML to text only for line-break tags: a tag matching the case-insensitive br
 * pattern becomes a newline, and any other inline HTML is dropped.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.render.IInlineNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.render.MarkdownInlineViewMap
import com.valnorix.compose.markdown.multiplatform.render.NodeStringBuilderContext
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.HtmlInline

internal class HtmlInlineNodeStringBuilder : IInlineNodeStringBuilder<HtmlInline> {

    companion object {
        /**
         * Compiled once in the companion object; it allows optional whitespace and then an
         * optional slash, for example <br>, <BR/> or <br />.
         */
        private val BR_REGEX = Regex("<br\\s*/?>", RegexOption.IGNORE_CASE)
    }

    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: HtmlInline,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
        // A null literal ends the call with no output. Trimming lets surrounding spaces pass, and
        // matches needs the whole string to fit, so <br>text appends nothing.
        val text = node.literal?.trim() ?: return
        if (text.matches(BR_REGEX))
            append("\n")
    }
}
