/*
 * Wraps one commonmark parser and, for streamed text, reuses the previous tree. parse either
 * parses the whole text, or it calls parseTail when the new text extends the last streamed one.
 * parseTail reparses from the line of the last block and splices the new blocks after the kept
 * ones. snapshot carries the last streamed text and tree between calls.
 */
package com.valnorix.compose.markdown.multiplatform.render

import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.config.atLeast
import com.valnorix.compose.markdown.multiplatform.streaming.MarkdownSnapshot
import com.valnorix.compose.markdown.multiplatform.streaming.StreamingMarkdownParser
import com.valnorix.compose.markdown.multiplatform.streaming.rebaseSourceSpans
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension
import org.commonmark.node.Document
import org.commonmark.node.Node
import org.commonmark.parser.IncludeSourceSpans
import org.commonmark.parser.Parser

/**
 * Parses Markdown with commonmark and the GFM strikethrough extension.
 *
 * While streaming, every top-level block but the last of the previous text is complete: when the
 * new text extends the previous one, those blocks are kept and only the text from the line where
 * the last block starts is parsed again. Kept blocks move into the new document.
 */
class MarkdownParser(
    override val markdownRenderConfig: MarkdownRenderConfig
) : StreamingMarkdownParser {
    /**
     * parseTail reads the last block's source span, so spans are requested at least for blocks,
     * whatever the config asks.
     */
    private val parser: Parser = Parser.builder()
        .extensions(listOf(StrikethroughExtension.create()))
        .includeSourceSpans(markdownRenderConfig.includeSourceSpans.atLeast(IncludeSourceSpans.BLOCKS))
        .build()

    private var snapshot: MarkdownSnapshot? = null

    override fun parse(content: String, isStreaming: Boolean): Node {
        if (!isStreaming) return parser.parse(content)
        val previous = snapshot
        // Unchanged text returns the very same tree.
        if (previous != null && previous.text == content) return previous.node
        // Text that does not extend the previous one, such as an edit or a cut, falls back to a
        // full parse. A null result from parseTail does the same.
        val node = previous?.takeIf { content.startsWith(it.text) }?.let { parseTail(it.node, content) }
            ?: parser.parse(content)
        snapshot = MarkdownSnapshot(content, node)
        return node
    }

    private fun parseTail(previous: Node, content: String): Node? {
        val lastBlock = previous.lastChild ?: return null
        val span = lastBlock.sourceSpans.firstOrNull() ?: return null
        // For the previous text "# T\n\nHello", the last block starts at index 5. lastIndexOf from
        // 4 finds the newline at 4, so the tail starts at 5. A block index of 0 searches from -1,
        // finds nothing and gives 0.
        val lineStart = content.lastIndexOf('\n', span.inputIndex - 1) + 1
        val tail = parser.parse(content.substring(lineStart))
        tail.rebaseSourceSpans(lineOffset = span.lineIndex, inputOffset = lineStart)
        val document = Document()
        // appendChild unlinks each block from the previous tree, so the old document loses them.
        for (block in previous.childNodes() - lastBlock) document.appendChild(block)
        for (block in tail.childNodes()) document.appendChild(block)
        return document
    }
}
