package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.MutableState
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindow
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindowSnapshot

/**
 * Loads the initial snapshot from the node window.
 *
 * @param window The Markdown node window.
 * @param snapshotState The state to update with the loaded snapshot.
 */
internal suspend fun loadInitialSnapshot(
    window: MarkdownNodeWindow,
    snapshotState: MutableState<MarkdownNodeWindowSnapshot>
) {
    // The state is assigned only after loadInitial returns, so if it throws, the previous snapshot
    // stays in place.
    snapshotState.value = window.loadInitial()
}
