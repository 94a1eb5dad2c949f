package com.valnorix.compose.markdown.multiplatform

import org.commonmark.node.Node

/**
 * Receives the user's actions on rendered Markdown. The library's caller supplies it.
 */
interface ActionHandler {
    /** A link with destination [url] was clicked; [node] is its Link node. */
    fun handleUrlClick(url: String, node: Node)

    /** The copy button of the code block [node] was clicked. */
    fun handleCopyClick(node: Node)
}
