/*
 * Holds whether a spacer is shown and its height, by default shown at 12 dp.
 */
package com.valnorix.compose.markdown.multiplatform.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Both fields are vals, so an instance never changes after it is built.
 */
@Immutable
data class SpacerTheme(
    val showSpacer: Boolean = true,
    val spacerHeight: Dp = 12.dp
)
