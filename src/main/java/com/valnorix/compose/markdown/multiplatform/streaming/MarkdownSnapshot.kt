package com.valnorix.compose.markdown.multiplatform.streaming

import org.commonmark.node.Node

/**
 * Markdown text together with the node tree parsed from it.
 */
internal data class MarkdownSnapshot(
	val text: String,
	val node: Node
)
