/*
 * Collects the styles the renderers use for body text, inline code, emphasis, links and the six
 * heading levels, plus nested themes for spacing, code blocks, lists and quotes. All heading
 * defaults come from one helper, so sizes fall from 32 to 16 sp and each gets a matching line
 * height.
 */
package com.valnorix.compose.markdown.multiplatform.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * Styles of every Markdown element the renderers draw.
 */
@Immutable
data class MarkdownTheme(
    val textStyle: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 24.sp),
    val code: TextStyle = TextStyle(
        fontFamily = FontFamily.Monospace,
        background = Color(color = 0xFFEEEEEE),
        color = Color(color = 0xFFC7254E),
    ),
    val emphasis: SpanStyle = SpanStyle(fontStyle = FontStyle.Italic),
    val strongEmphasis: SpanStyle = SpanStyle(fontWeight = FontWeight.Bold),
    val strikethrough: SpanStyle = SpanStyle(textDecoration = TextDecoration.LineThrough),
    val link: TextLinkStyles = TextLinkStyles(
        style = SpanStyle(color = Color(color = 0xFF1A73E8), textDecoration = TextDecoration.Underline)
    ),
    val heading1: TextStyle = heading(32),
    val heading2: TextStyle = heading(28),
    val heading3: TextStyle = heading(24),
    val heading4: TextStyle = heading(20),
    val heading5: TextStyle = heading(18),
    val heading6: TextStyle = heading(16),
    val spacerTheme: SpacerTheme = SpacerTheme(),
    val codeBlockTheme: CodeBlockTheme = CodeBlockTheme(),
    val listTheme: ListTheme = ListTheme(),
    val blockQuoteTheme: BlockQuoteTheme = BlockQuoteTheme(),
) {
    companion object {
        /**
         * Built once from every default. A custom theme is a copy or a new instance with only the
         * wanted fields changed.
         */
        val default: MarkdownTheme = MarkdownTheme()
    }
}

/**
 * Line height is 1.3 times the size, and every heading is bold. For example, heading(32) gives
 * 41.6 sp and heading(16) gives 20.8 sp.
 */
private fun heading(size: Int): TextStyle =
    TextStyle(fontSize = size.sp, lineHeight = (size * 1.3).sp, fontWeight = FontWeight.Bold)
