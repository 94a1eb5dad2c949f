/*
 * Shows a long Markdown document as a LazyColumn that holds only a sliding range of its top-level
 * blocks. A MarkdownNodeWindow owns the range, and its snapshots land in snapshotState, which the
 * list reads. One effect first runs the initial load. It then watches the visible item keys and
 * the scroll direction and hands each VisibleNodeWindow to a collector, which may load more or
 * recycle. operationInProgress is shared by both steps, and viewState chooses between the
 * full-area loader and the loader rows above and below the list.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkLoaderConfig
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkNode
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindow
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindowSnapshot
import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.widget.LoadingView
import kotlinx.coroutines.flow.filterNotNull

/**
 * Renders a long Markdown document as a lazy list of its top-level blocks, loading them in chunks
 * around the visible range and dropping those far from it.
 *
 * @param onLoadingChanged Told when a load starts and ends.
 * @param onError Receives a failed load.
 */
@Composable
fun LazyMarkdownView(
    content: String,
    modifier: Modifier = Modifier,
    markdownRenderConfig: MarkdownRenderConfig = markdownRenderConfig(),
    chunkLoaderConfig: MarkdownChunkLoaderConfig = MarkdownChunkLoaderConfig(),
    actionHandler: ActionHandler? = null,
    listState: LazyListState = rememberLazyListState(),
    onLoadingChanged: (Boolean) -> Unit = {},
    onError: (Throwable) -> Unit = {},
) {
    val parser = remember(markdownRenderConfig) { MarkdownParser(markdownRenderConfig) }
    // Changing the text, parser or loader config builds a new window, which also resets the
    // snapshot and the busy flag that are keyed on it below.
    val window = remember(content, parser, chunkLoaderConfig) {
        MarkdownNodeWindow(content, parser, chunkLoaderConfig)
    }
    // Starts empty with every flag false, so nothing is shown or loaded until the initial load
    // replaces it.
    val snapshotState = remember(window) {
        mutableStateOf(MarkdownNodeWindowSnapshot(emptyList(), false, false, false))
    }
    val operationInProgress = remember(window) { mutableStateOf(false) }
    var viewState by remember { mutableStateOf(LazyMarkdownViewState.Idle) }
    // Operations report their state through this lambda, so each change to viewState recomposes
    // the loader rows.
    val currentOnStateChanged = rememberUpdatedState<(LazyMarkdownViewState) -> Unit> { viewState = it }
    // Held as states so the running effect always calls the latest callbacks without being
    // restarted.
    val currentOnLoadingChanged = rememberUpdatedState(onLoadingChanged)
    val currentOnError = rememberUpdatedState(onError)

    // Keyed on the window: a new window cancels the old collection and starts over with a fresh
    // initial load.
    LaunchedEffect(window) {
        performOperation(
            operationInProgress = operationInProgress,
            currentOnStateChanged = currentOnStateChanged,
            currentOnLoadingChanged = currentOnLoadingChanged,
            currentOnError = currentOnError,
            viewState = LazyMarkdownViewState.InitialLoading
        ) {
            loadInitialSnapshot(window, snapshotState)
        }
        // Built only after the initial load returns, so visible keys are always compared with a
        // loaded snapshot.
        val collector = VisibleWindowCollector(
            chunkLoaderConfig,
            window,
            snapshotState,
            operationInProgress,
            currentOnStateChanged,
            currentOnLoadingChanged,
            currentOnError
        )
        snapshotFlow {
            // The loading rows use String keys and block items use Int keys, so the cast keeps
            // only blocks.
            val keys = listState.layoutInfo.visibleItemsInfo.mapNotNull { it.key as? Int }
            // An empty visible list, as before the first layout, emits nothing.
            if (keys.isEmpty()) {
                null
            } else {
                val direction = if (listState.lastScrolledBackward) LoadDirection.Before else LoadDirection.After
                // The snapshot is read inside the flow, so a new snapshot re-emits even when the
                // visible keys stay the same.
                VisibleNodeWindow(keys.first(), keys.last(), direction, snapshotState.value)
            }
        }.filterNotNull().collect(collector)
    }
    DisposableEffect(window) {
        DisposeEffect(currentOnLoadingChanged, currentOnStateChanged)
    }

    MarkdownLocalProviders(markdownRenderConfig, actionHandler, parser) {
        // During the first load the whole area is a loader, and no list is built.
        if (viewState == LazyMarkdownViewState.InitialLoading) {
            LoadingView(modifier.fillMaxSize())
            return@MarkdownLocalProviders
        }
        val nodes = snapshotState.value.nodes
        val itemKey = ItemsIndexedKey({ _, item -> (item as MarkdownChunkNode).key }, nodes)
        val itemContent = LazyMarkdownViewItemContent(
            nodes,
            markdownRenderConfig.renderRegistry,
            markdownRenderConfig.markdownTheme,
            snapshotState
        )
        LazyColumn(modifier = modifier, state = listState) {
            if (viewState == LazyMarkdownViewState.LoadingBefore) {
                item(key = LOADING_BEFORE_KEY) { LoadingView(Modifier.fillMaxWidth().height(48.dp)) }
            }
            // Blocks are keyed by their document index, so a block keeps its item identity when
            // chunks are added or dropped around it.
            items(
                count = nodes.size,
                key = { index -> itemKey(index) ?: index },
                contentType = LazyMarkdownViewContentType(nodes),
            ) { index ->
                itemContent(this, index)
            }
            if (viewState == LazyMarkdownViewState.LoadingAfter) {
                item(key = LOADING_AFTER_KEY) { LoadingView(Modifier.fillMaxWidth().height(48.dp)) }
            }
        }
    }
}

/**
 * String keys, unlike the Int block keys, so the visible-key filter never mistakes a loading row
 * for a block.
 */
private const val LOADING_BEFORE_KEY = "loading-before"
private const val LOADING_AFTER_KEY = "loading-after"
