/*
 * On disposal, tells observers that loading has stopped and that the view is back to Idle.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

internal class DisposeEffect(
    private val currentOnLoadingChanged: State<(Boolean) -> Unit>,
    private val currentOnStateChanged: State<(LazyMarkdownViewState) -> Unit>
): DisposableEffectResult {
    override fun dispose() {
        // Reading value here calls the latest callback, not one captured earlier.
        currentOnLoadingChanged.value.invoke(false)
        currentOnStateChanged.value.invoke(LazyMarkdownViewState.Idle)
    }
}
