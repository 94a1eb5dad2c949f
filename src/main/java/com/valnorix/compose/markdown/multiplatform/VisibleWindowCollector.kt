/*
 * Reacts to each emitted visible node window by choosing at most one action: recycle the loaded
 * window, load nodes before it, or load nodes after it. Each action runs inside performOperation
 * with the same progress flag and callbacks, and it writes its resulting snapshot to
 * snapshotState. If no condition holds, the emission does nothing.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkLoaderConfig
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindow
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindowSnapshot
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

internal class VisibleWindowCollector(
    private val chunkLoaderConfig: MarkdownChunkLoaderConfig,
    private val window: MarkdownNodeWindow,
    private val snapshotState: MutableState<MarkdownNodeWindowSnapshot>,
    private val operationInProgress: MutableState<Boolean>,
    private val currentOnStateChanged: State<(LazyMarkdownViewState) -> Unit>,
    private val currentOnLoadingChanged: State<(Boolean) -> Unit>,
    private val currentOnError: State<(Throwable) -> Unit>
): FlowCollector<VisibleNodeWindow> {

    override suspend fun emit(visible: VisibleNodeWindow) {
        // Both flags are worked out before the when block because the second branch reads them
        // together to pick a direction.
        val shouldLoadBefore = visible.shouldLoadBefore(chunkLoaderConfig.minNodesBehind)
        val shouldLoadAfter = visible.shouldLoadAfter(chunkLoaderConfig.minNodesAhead)

        when {
            // Recycling is checked first, so it wins even when a load is also due. Unlike the load
            // branches, it passes a null view state.
            visible.shouldRecycle(chunkLoaderConfig) -> {
                performOperation(
                    operationInProgress = operationInProgress,
                    currentOnStateChanged = currentOnStateChanged,
                    currentOnLoadingChanged = currentOnLoadingChanged,
                    currentOnError = currentOnError,
                    viewState = null
                ) {
                    snapshotState.value =
                        window.recycle(keepFirstKey = visible.firstKey, keepLastKey = visible.lastKey)
                }
            }

            // When both loads are due, loadDirection decides: Before takes this branch, and any
            // other direction falls through to the load-after branch.
            shouldLoadBefore && (!shouldLoadAfter || visible.loadDirection == LoadDirection.Before) -> {
                performOperation(
                    operationInProgress = operationInProgress,
                    currentOnStateChanged = currentOnStateChanged,
                    currentOnLoadingChanged = currentOnLoadingChanged,
                    currentOnError = currentOnError,
                    viewState = LazyMarkdownViewState.LoadingBefore
                ) {
                    var latest = snapshotState.value
                    // Load at least once, then keep going until enough nodes precede the visible range.
                    do {
                        // Besides the node count, the loop stops once the window can load nothing
                        // more before or the snapshot reports it needs recycling.
                        latest = window.loadBefore(beforeKey = visible.lastKey)
                        // Yields between chunk loads so other coroutines can run and cancellation
                        // can take effect during a long chain of loads.
                        yield()
                    } while (latest.canLoadBefore &&
                        !latest.needsRecycle &&
                        nodesBefore(latest.nodes, visible.firstKey) < chunkLoaderConfig.minNodesBehind
                    )
                    // Only the final snapshot is written, so intermediate loads never reach the
                    // state.
                    snapshotState.value = latest
                }
            }

            // Reached when only the after load is due, or when both are due without the Before
            // direction.
            shouldLoadAfter -> {
                performOperation(
                    operationInProgress = operationInProgress,
                    currentOnStateChanged = currentOnStateChanged,
                    currentOnLoadingChanged = currentOnLoadingChanged,
                    currentOnError = currentOnError,
                    viewState = LazyMarkdownViewState.LoadingAfter
                ) {
                    var latest = snapshotState.value
                    // Load at least once, then keep going until enough nodes follow the visible range.
                    do {
                        // Stops early when nothing more can load after or the snapshot needs
                        // recycling.
                        latest = window.loadAfter(afterKey = visible.firstKey)
                        yield()
                    } while (latest.canLoadAfter &&
                        !latest.needsRecycle &&
                        nodesAfter(latest.nodes, visible.lastKey) < chunkLoaderConfig.minNodesAhead
                    )
                    snapshotState.value = latest
                }
            }
        }
    }
}
