package com.valnorix.compose.markdown.multiplatform.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Satisfies the expect declaration; text and modifier are ignored here.
 */
@Composable
actual fun SelectionFormatText(text: String, modifier: Modifier) {
    // Renders nothing on desktop.
}
