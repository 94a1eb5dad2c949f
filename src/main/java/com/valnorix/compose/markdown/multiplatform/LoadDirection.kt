package com.valnorix.compose.markdown.multiplatform

/**
 * The way the list last scrolled.
 */
internal enum class LoadDirection {
    Before, After
}
