/*
 * Derives rendering facts from a node's kind and its place in the commonmark tree. List markers
 * and nesting depth come from walking parent links, and heading styles come from matching the
 * node's level against the theme. Plain text comes from a recursive walk of the node's children.
 * The non-null style getters fall back to empty styles for non-headings, so callers can always
 * merge the result.
 */
package com.valnorix.compose.markdown.multiplatform.util

import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import com.valnorix.compose.markdown.multiplatform.render.childNodes
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.BlockQuote
import org.commonmark.node.Code
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.ListBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text

/**
 * A bullet for an item of a bullet list; for an item of an ordered list, the list's start number
 * plus the item's position, then the list's delimiter, e.g. "3)".
 */
fun ListItem.getMarkerText(): String {
    val list = parent as? OrderedList ?: return "•"
    // The position counts only ListItem siblings. The third item of a list starting at 3 with a
    // ')' delimiter gets 3 + 2 = 5, giving "5)". With no start number the list counts from 1, and
    // with no delimiter it uses ".".
    val position = list.childNodes().filterIsInstance<ListItem>().indexOf(this)
    return "${(list.markerStartNumber ?: 1) + position}${list.markerDelimiter ?: "."}"
}

/**
 * Starts at the parent, so the node itself is never counted. The sequence ends at the first null
 * parent.
 */
private val Node.ancestors: Sequence<Node> get() = generateSequence(parent) { it.parent }

/** How many list items enclose this node: 0 for an item of a top-level list. */
val Node.indentLevel: Int get() = ancestors.count { it is ListItem }

val Node.isInQuoteBlock: Boolean get() = ancestors.any { it is BlockQuote }

/** True for a list block whose items are separated by blank lines. */
fun Node.isLooseList(): Boolean = this is ListBlock && !isTight

/**
 * Any level outside 1..5, including 6, maps to heading6. A node that is not a Heading gives null.
 */
private fun MarkdownTheme.headingStyle(node: Node): TextStyle? = when ((node as? Heading)?.level) {
    null -> null
    1 -> heading1
    2 -> heading2
    3 -> heading3
    4 -> heading4
    5 -> heading5
    else -> heading6
}

/** The span style of a heading by its level; no style for other nodes. */
fun getNodeSpanStyle(markdownTheme: MarkdownTheme, node: Node): SpanStyle =
    markdownTheme.headingStyle(node)?.toSpanStyle() ?: SpanStyle()

/** The paragraph style of a heading by its level; null for other nodes. */
@JvmName("themeNodeParagraphStyle")
fun MarkdownTheme.getNodeParagraphStyle(node: Node): ParagraphStyle? = headingStyle(node)?.toParagraphStyle()

/**
 * Non-null form for callers that always need a paragraph style; non-headings get an empty
 * ParagraphStyle.
 */
fun getNodeParagraphStyle(markdownTheme: MarkdownTheme, node: Node): ParagraphStyle =
    markdownTheme.getNodeParagraphStyle(node) ?: ParagraphStyle()

/** The node's plain text: literals of Text and Code, a space for a soft break, a newline for a hard one. */
fun nodeTextContent(node: Node): String = when (node) {
    is Text -> node.literal
    is Code -> node.literal
    is SoftLineBreak -> " "
    is HardLineBreak -> "\n"
    else -> node.childNodes().joinToString("") { nodeTextContent(it) }
}
