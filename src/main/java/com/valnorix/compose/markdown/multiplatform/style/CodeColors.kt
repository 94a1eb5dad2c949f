/*
 * Holds one color per kind of code token, each with a default that callers can replace by name or
 * through the data class copy.
 */
package com.valnorix.compose.markdown.multiplatform.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Marked immutable so Compose can compare instances by equality and skip recomposing when nothing
 * changed.
 */
@Immutable
data class CodeColors(
    val keyword: Color = Color(color = 0xFFCC7832),
    val string: Color = Color(color = 0xFF6A8759),
    val comment: Color = Color(color = 0xFF9E9E9E),
    val number: Color = Color(color = 0xFF6897BB),
    val annotation: Color = Color(color = 0xFFBBB529),
    val type: Color = Color(color = 0xFFFFC66D)
)
