package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.ui.unit.Dp

/**
 * Size bounds for rendered text; an unspecified value leaves that bound open.
 */
data class TextSizeConstraints(
	val maxWidth: Dp = Dp.Unspecified,
	val maxHeight: Dp = Dp.Unspecified,
	val minHeight: Dp = Dp.Unspecified,
	val minWidth: Dp = Dp.Unspecified
)
