package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.text.AnnotatedString
import org.commonmark.node.Node

/**
 * Extension point for code syntax highlighting / post-processing.
 *
 * Implement this interface to plug in your own highlighter and pass it to
 * [CodeBlockRenderer].
 */
interface CodeAnnotator {
    /**
     * Annotate [code] as an [AnnotatedString] ready for display.
     *
     * @param code  Raw source code text.
     * @param language  Code language / info string (e.g. "kotlin", "swift").
     *                  Empty when a fenced block has no info string.
     * @param node  The [org.commonmark.node.Node] being rendered.
     */
    fun annotate(code: String, language: String, node: Node): AnnotatedString
}
