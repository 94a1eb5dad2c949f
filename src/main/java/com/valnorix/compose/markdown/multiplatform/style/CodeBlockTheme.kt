package com.valnorix.compose.markdown.multiplatform.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Styling of fenced and indented code blocks: the box, its header (language label and copy
 * button) and its content. The default colours suit the dark background of [CodeColors].
 */
@Immutable
data class CodeBlockTheme(
    val backgroundColor: Color = Color(color = 0xFF2B2B2B),
    val shape: Shape = RoundedCornerShape(8.dp),
    val borderWidth: Dp = 1.dp,
    val borderColor: Color = Color(color = 0xFF555555),
    val blockModifier: Modifier = Modifier,
    val showHeader: Boolean = true,
    val headerModifier: Modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 8.dp),
    val codeTitleTextStyle: TextStyle = TextStyle(color = Color(color = 0xFFBBBBBB), fontSize = 12.sp),
    val showCopyButton: Boolean = true,
    val codeCopyTextStyle: TextStyle = TextStyle(color = Color(color = 0xFF8AB4F8), fontSize = 12.sp),
    val codeColors: CodeColors = CodeColors(),
    val contentTheme: CodeContentTheme = CodeContentTheme(),
)

/**
 * Styling of a code block's content.
 *
 * @property height Maximum height; taller code scrolls. Null lets the block grow to its text.
 */
@Immutable
data class CodeContentTheme(
    val height: Dp? = null,
    val modifier: Modifier = Modifier,
    val disableSelection: Boolean = false,
    val lineNumberTextStyle: TextStyle = TextStyle(
        color = Color(color = 0xFF808080),
        fontFamily = FontFamily.Monospace,
        fontSize = 13.sp,
        lineHeight = 20.sp,
    ),
    val codeTextStyle: TextStyle = TextStyle(
        color = Color(color = 0xFFA9B7C6),
        fontFamily = FontFamily.Monospace,
        fontSize = 13.sp,
        lineHeight = 20.sp,
    ),
    val contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    val lineNumberPadding: PaddingValues = PaddingValues(start = 8.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
    val softWrap: Boolean = true,
    val maxLines: Int = Int.MAX_VALUE,
    val minLines: Int = 1,
    val showLineNumber: Boolean = true,
)
