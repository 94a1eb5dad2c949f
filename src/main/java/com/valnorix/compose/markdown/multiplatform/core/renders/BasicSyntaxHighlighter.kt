/*
 * Colours source code with one regular expression. Each match is classified by the capture group
 * it filled and gets a span in the matching CodeColors colour, while the appended text stays
 * exactly as given.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.valnorix.compose.markdown.multiplatform.style.CodeColors
import org.commonmark.node.Node

/**
 * A language-agnostic highlighter: colours comments, strings, numbers, annotations, keywords of
 * common C-like languages and capitalised type names with [codeColors]. The text is unchanged.
 */
class BasicSyntaxHighlighter(
    private val codeColors: CodeColors = CodeColors(),
) : CodeAnnotator {
    /**
     * The language and node are not used, so every block is coloured the same way.
     */
    override fun annotate(code: String, language: String, node: Node): AnnotatedString =
        buildAnnotatedString {
            append(code)
            // Matches are found left to right without overlap, so a keyword inside a comment or
            // string is covered by that earlier match.
            for (match in TOKEN.findAll(code)) {
                val groups = match.groups
                val color = when {
                    groups[1] != null -> codeColors.comment
                    groups[2] != null -> codeColors.string
                    groups[3] != null -> codeColors.annotation
                    groups[4] != null -> codeColors.number
                    match.value in KEYWORDS -> codeColors.keyword
                    // Only plain identifiers reach this branch: "String" gets the type colour,
                    // while "count" gets no span.
                    match.value.first().isUpperCase() -> codeColors.type
                    else -> continue
                }
                // range.last is inclusive, while addStyle takes an exclusive end.
                addStyle(SpanStyle(color = color), match.range.first, match.range.last + 1)
            }
        }

    private companion object {
        /**
         * Groups: 1 is comments, including a block comment left open to the end of input. 2 is
         * strings whose closing quote may be missing; these end at the line. 3 is annotations, and
         * 4 is hex or decimal numbers with an optional suffix. The last branch matches identifiers
         * and has no group.
         */
        val TOKEN = Regex(
            """(//[^\n]*|#[^\n]*|/\*[\s\S]*?(?:\*/|$))""" +
                """|("(?:\\.|[^"\\\n])*"?|'(?:\\.|[^'\\\n])*'?)""" +
                """|(@[A-Za-z_]\w*)""" +
                """|\b(0[xX][0-9a-fA-F]+|\d+(?:\.\d+)?[fFlLdD]?)\b""" +
                """|[A-Za-z_]\w*"""
        )

        val KEYWORDS = setOf(
            "abstract", "as", "break", "case", "catch", "class", "const", "continue", "def",
            "default", "do", "else", "enum", "export", "extends", "false", "final", "finally",
            "for", "fun", "func", "function", "if", "implements", "import", "in", "interface",
            "is", "let", "new", "null", "object", "override", "package", "private", "protected",
            "public", "return", "static", "struct", "super", "switch", "this", "throw", "true",
            "try", "val", "var", "void", "when", "while", "yield",
        )
    }
}
