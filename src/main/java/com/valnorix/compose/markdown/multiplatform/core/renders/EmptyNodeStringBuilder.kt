/*
 * Implements the inline string builder for a generic commonmark Node by appending nothing, so any
 * node routed here adds no text, style or inline content to the AnnotatedString being built.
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
import org.commonmark.node.Node

internal class EmptyNodeStringBuilder : IInlineNodeStringBuilder<Node> {
    /**
     * All parameters are ignored and the receiver builder is left unchanged, so the node's
     * children are never visited either.
     */
    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: Node,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
    }
}
