/*
 * Turns a commonmark Link into annotated text that carries a URL link annotation. The annotation
 * uses the theme's link style and a listener built from the action handler and the node. When the
 * link has inline children, they are rendered recursively inside the annotation. A link with no
 * children shows its raw destination instead.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.withLink
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.MarkdownLinkInteractionListener
import com.valnorix.compose.markdown.multiplatform.render.IInlineNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.render.MarkdownInlineViewMap
import com.valnorix.compose.markdown.multiplatform.render.NodeStringBuilderContext
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.render.buildChildNodeAnnotatedString
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.Link

/**
 * 内联节点: Link -> LinkInteraction
 */
class LinkNodeStringBuilder : IInlineNodeStringBuilder<Link> {
    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: Link,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
        val url = node.destination
        // The listener is given the handler state and the whole node, so click handling can use
        // the node as well as its destination.
        val linkInteractionListener = MarkdownLinkInteractionListener(actionHandler, node)
        val style = markdownTheme.link
        val linkAnnotation =
            LinkAnnotation.Url(
                url,
                style,
                linkInteractionListener
            )
        if (node.firstChild != null) {
            withLink(linkAnnotation) {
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
        } else {
            withLink(linkAnnotation) {
                append(url)
            }
        }
    }
}
