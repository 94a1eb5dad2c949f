/*
 * Outcome of parsing markdown: still loading, a parsed node, or the throwable from a failure.
 */
package com.valnorix.compose.markdown.multiplatform

import org.commonmark.node.Node

sealed interface MarkdownParseState {
    data object Loading : MarkdownParseState

    data class Success(val node: Node) : MarkdownParseState

    data class Error(
        val throwable: Throwable,
    ) : MarkdownParseState
}
