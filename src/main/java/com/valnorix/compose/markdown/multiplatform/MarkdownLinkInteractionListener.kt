/*
 * Passes URL link clicks in rendered text, with the node that produced the text, to the current
 * ActionHandler.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.State
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import org.commonmark.node.Node

/**
 * 处理文本中链接的点击,将 Url 交给 ActionHandler 处理
 */
class MarkdownLinkInteractionListener(
    private val actionHandler: State<ActionHandler?>?,
    private val node: Node
) : LinkInteractionListener {
    override fun onClick(link: LinkAnnotation) {
        // Non-URL annotations return early; a null state or a null handler value makes the click
        // do nothing.
        val markdownLink = (link as? LinkAnnotation.Url) ?: return
        actionHandler?.value?.handleUrlClick(markdownLink.url, node)
    }
}
