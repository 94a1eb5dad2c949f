/*
 * Decides from the visible block keys whether the lazy list should load more blocks or drop
 * distant ones, and runs that operation with status reporting. VisibleNodeWindow counts the loaded
 * blocks on each side of the visible range in its own snapshot and compares them with the config
 * margins. performOperation wraps the resulting load or recycle so that only one runs at a time.
 * It also resets the state and loading flags however the operation ends.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkLoaderConfig
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkNode
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindowSnapshot
import kotlinx.coroutines.CancellationException

/**
 * The keys of the first and last visible items, the way the list last scrolled, and the snapshot
 * they were read against.
 */
internal data class VisibleNodeWindow(
    val firstKey: Int,
    val lastKey: Int,
    val loadDirection: LoadDirection,
    val snapshot: MarkdownNodeWindowSnapshot,
) {
    /**
     * With keys 20 to 39 loaded and firstKey 25, 5 blocks lie behind. Under a margin of 10 this
     * asks to load before, if the window can.
     */
    fun shouldLoadBefore(minNodesBehind: Int): Boolean =
        snapshot.canLoadBefore && nodesBefore(snapshot.nodes, firstKey) < minNodesBehind

    fun shouldLoadAfter(minNodesAhead: Int): Boolean =
        snapshot.canLoadAfter && nodesAfter(snapshot.nodes, lastKey) < minNodesAhead

    /** The snapshot needs recycling and more than the margins lie on one side to drop. */
    fun shouldRecycle(config: MarkdownChunkLoaderConfig): Boolean =
        snapshot.needsRecycle && (nodesBefore(snapshot.nodes, firstKey) > config.minNodesBehind ||
            nodesAfter(snapshot.nodes, lastKey) > config.minNodesAhead)
}

/** How many nodes lie before the node with [key]; 0 when it is not there. */
internal fun nodesBefore(nodes: List<MarkdownChunkNode>, key: Int): Int =
    nodes.indexOfFirst { it.key == key }.coerceAtLeast(0)

/** How many nodes lie after the node with [key]; 0 when it is not there. */
internal fun nodesAfter(nodes: List<MarkdownChunkNode>, key: Int): Int =
    nodes.indexOfFirst { it.key == key }.let { if (it < 0) 0 else nodes.lastIndex - it }

/**
 * Runs [block] unless another operation is in progress. With a [viewState] it reports that
 * state and loading, then Idle and not loading; a null state (recycling) reports nothing. A failure
 * goes to onError.
 */
internal suspend fun performOperation(
    operationInProgress: MutableState<Boolean>,
    currentOnStateChanged: State<(LazyMarkdownViewState) -> Unit>,
    currentOnLoadingChanged: State<(Boolean) -> Unit>,
    currentOnError: State<(Throwable) -> Unit>,
    viewState: LazyMarkdownViewState?,
    block: suspend () -> Unit,
) {
    // A call made while another operation runs is dropped, not queued.
    if (operationInProgress.value) return
    operationInProgress.value = true
    if (viewState != null) {
        currentOnStateChanged.value(viewState)
        currentOnLoadingChanged.value(true)
    }
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        currentOnError.value(e)
    } finally {
        // Runs after success, failure and cancellation alike, so the busy flag, the Idle state and
        // the loading flag are always restored.
        operationInProgress.value = false
        if (viewState != null) {
            currentOnStateChanged.value(LazyMarkdownViewState.Idle)
            currentOnLoadingChanged.value(false)
        }
    }
}
