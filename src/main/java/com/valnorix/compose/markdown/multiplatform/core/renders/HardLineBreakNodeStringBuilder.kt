/*
 * Turns a commonmark HardLineBreak into a line break inside the AnnotatedString, so a forced break
 * in the Markdown source becomes a newline in the rendered inline text.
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
import org.commonmark.node.HardLineBreak

internal class HardLineBreakNodeStringBuilder : IInlineNodeStringBuilder<HardLineBreak> {
    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: HardLineBreak,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
        // Appends a single newline character with whatever style is currently pushed on the
        // builder; the node has no children, and the other parameters go unused.
        append("\n")
    }
}
