package com.valnorix.compose.markdown.multiplatform.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Styling of list blocks and their item markers.
 *
 * @property markerTextStyle Style of the marker; null falls back to the theme's text style
 * @property markerSpacerWidth Gap between the marker and the item content
 * @property tightListSpacerHeight Gap between the items of a tight list
 * @property markerAlignment How the marker lines up with the item's first line
 */
@Immutable
data class ListTheme(
    val markerTextStyle: TextStyle? = null,
    val markerSpacerWidth: Dp = 6.dp,
    val tightListSpacerHeight: Dp = 2.dp,
    val markerAlignment: MarkerAlignment = MarkerAlignment.Baseline,
)
