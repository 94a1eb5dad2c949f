/*
 * Checks the parser's streaming mode against full parses. Streaming growing prefixes must end with
 * the same blocks as one whole parse. Complete blocks must keep their identity, and a re-parsed
 * last block must carry offsets within the whole input. Text that does not extend the previous
 * text must be parsed from scratch.
 */
package com.valnorix.compose.markdown.multiplatform

import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.render.childNodes
import com.valnorix.compose.markdown.multiplatform.util.nodeTextContent
import org.commonmark.node.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class MarkdownParserTest {
    private val parser = MarkdownParser(markdownRenderConfig())
    private val text = "# Title\n\nFirst ~~para~~.\n\n- a\n- b\n\n```\ncode\n```\n\n> quote\nlazy line"

    /**
     * Compares each top-level block's class and plain text, not its identity.
     */
    private fun blocks(node: Node) = node.childNodes().map { it::class to nodeTextContent(it) }

    @Test
    fun streamedPiecesReadLikeAWholeParse() {
        var result: Node? = null
        for (end in listOf(20, 40, text.length)) result = parser.parse(text.substring(0, end), isStreaming = true)
        // The cuts at 20 and 40 fall inside blocks. The final streamed tree must still match a
        // fresh parser's full parse.
        assertEquals(blocks(MarkdownParser(markdownRenderConfig()).parse(text, false)), blocks(result!!))
    }

    @Test
    fun completeBlocksAreKeptAndTheLastIsReparsedAtItsOffset() {
        val first = parser.parse("# Title\n\nFirst para", isStreaming = true)
        val kept = first.firstChild
        val next = "# Title\n\nFirst para\ngoes on\n\n  Second"
        val second = parser.parse(next, isStreaming = true)
        assertSame(kept, second.firstChild)
        val reparsed = second.childNodes()[1]
        // The second block is rebuilt from "First para\ngoes on". Its first span must start at
        // that text's index in the whole input, not at 0.
        assertEquals(next.indexOf("First"), reparsed.sourceSpans.first().inputIndex)
        val whole = MarkdownParser(markdownRenderConfig()).parse(next, false)
        assertEquals(whole.childNodes().map { it.sourceSpans }, second.childNodes().map { it.sourceSpans })
        // Parsing unchanged text again must return the very same document object.
        assertSame(second, parser.parse(next, isStreaming = true))
    }

    @Test
    fun textThatDoesNotExtendThePreviousIsParsedWhole() {
        val first = parser.parse("# Title\n\nold", isStreaming = true)
        val kept = first.firstChild
        val second = parser.parse("# Other\n\nnew", isStreaming = true)
        // "# Other" differs from "# Title", so the earlier heading node must not be reused.
        assertNotSame(kept, second.firstChild)
        assertEquals(blocks(parser.parse("# Other\n\nnew", false)), blocks(second))
    }
}
