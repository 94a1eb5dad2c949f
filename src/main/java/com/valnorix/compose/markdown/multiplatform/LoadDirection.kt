package com.valnorix.compose.markdown.multiplatform

/**
 * Private to this file, so only code in this file can refer to it.
 */
private enum class LoadDirection {
    Before, After
}
