package com.valnorix.compose.markdown.multiplatform.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The desktop build has no other source set, so this is the only declaration; text and modifier are
 * ignored here.
 */
@Composable
fun SelectionFormatText(text: String, modifier: Modifier = Modifier) {
    // Renders nothing on desktop.
}
