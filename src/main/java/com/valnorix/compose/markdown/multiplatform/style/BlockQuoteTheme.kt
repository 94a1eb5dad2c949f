package com.valnorix.compose.markdown.multiplatform.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Styling of Blockquote elements
 *
 * @property borderColor Color of the border
 * @property borderWidth Width of the border
 * @property backgroundColor Background color of the blockquote Box
 * @property shape Shape of the blockquote Box
 * @property padding Inner padding of the blockquote Box
 * @property textStyle Text style of the inner text
 */
@Immutable
data class BlockQuoteTheme(
    val borderColor: Color = Color.LightGray,
    val borderWidth: Dp = 5.dp,
    val backgroundColor: Color = Color(color = 0xFFF5F5F5),
    val shape: Shape = RoundedCornerShape(0.dp, 8.dp, 8.dp, 0.dp),
    val padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
    val textStyle: TextStyle? = TextStyle(
        fontStyle = FontStyle.Italic
    ),
)
