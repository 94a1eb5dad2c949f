package com.valnorix.compose.markdown.multiplatform.style

/**
 * How a list marker lines up with the first line of its item.
 */
enum class MarkerAlignment {
    /** The marker's top sits at the first line's top. */
    Top,

    /** The marker's baseline sits on the first line's baseline. */
    Baseline
}
