/*
 * Tests the lazily loaded Markdown list. A UI test scrolls a 300-block document to its end and
 * back. Plain coroutine tests drive the node window, the visible-window collector and the
 * operation wrapper directly. In these assertions, node keys behave as block numbers counted from
 * 0, so the expected key ranges follow from the config's margins and chunk size.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkLoaderConfig
import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownNodeWindow
import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class LazyMarkdownViewTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Blank lines separate the 300 paragraphs, so each "Block n" is its own top-level block.
     */
    private val content = (0 until 300).joinToString("\n\n") { "Block $it" }
    /**
     * Margins of 5 nodes behind and ahead, chunks of 10, and a cap of 40 nodes. The expected
     * ranges below are worked from these numbers.
     */
    private val config = MarkdownChunkLoaderConfig(minNodesBehind = 5, minNodesAhead = 5, chunkSize = 10, maxNodes = 40)

    private fun window() = MarkdownNodeWindow(content, MarkdownParser(markdownRenderConfig()), config)

    /**
     * Matches semantics nodes whose text is exactly this string, whether or not they lie inside
     * the viewport.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun longDocumentLoadsAsItScrollsBothWays() {
        val listState = LazyListState()
        val loading = mutableListOf<Boolean>()
        val onScreen = mutableStateOf(true)
        rule.setContent {
            if (onScreen.value) LazyMarkdownView(
                content,
                Modifier.height(300.dp),
                chunkLoaderConfig = config,
                listState = listState,
                onLoadingChanged = { loading += it },
            )
        }
        rule.waitUntil(5_000) { shown("Block 0") }
        rule.onNodeWithText("Block 0").assertIsDisplayed()
        // The first two reports must be true then false: loading starts and ends for the initial
        // chunk.
        assertEquals(listOf(true, false), loading.take(2))

        // Each attempt jumps to the last or the first currently loaded item, then waits for idle
        // so more items can load. It repeats until the text is present or 20 s pass.
        fun scrollUntil(text: String, toEnd: Boolean) = rule.waitUntil(20_000) {
            rule.runOnIdle {
                val last = listState.layoutInfo.totalItemsCount - 1
                runBlocking { listState.scrollToItem(if (toEnd) last.coerceAtLeast(0) else 0) }
            }
            rule.waitForIdle()
            shown(text)
        }
        // Reaching Block 299 forces loading all the way through the document. The next check
        // bounds the loaded item count by maxNodes plus one chunk, 50, well under 300.
        scrollUntil("Block 299", toEnd = true)
        // Blocks far behind were recycled on the way.
        rule.runOnIdle { assertTrue(listState.layoutInfo.totalItemsCount <= config.maxNodes + config.chunkSize) }
        scrollUntil("Block 0", toEnd = false)

        // Leaving the screen resets the listener once more.
        val reported = rule.runOnIdle { loading.size }
        // Removing the view from composition must add exactly one report, and that report must be
        // false.
        rule.runOnIdle { onScreen.value = false }
        rule.runOnIdle { assertEquals(reported + 1, loading.size) }
        assertFalse(loading.last())
    }

    @Test
    fun collectorRecyclesBeforeLoadingAndFollowsScrollDirection() = runBlocking {
        val window = window()
        val snapshot = mutableStateOf(window.loadInitial())
        val running = mutableStateOf(false)
        val noop = mutableStateOf<(Any) -> Unit>({ })
        // The same no-op callback is used for all three listener slots.
        val collector = VisibleWindowCollector(config, window, snapshot, running, noop, noop, noop)

        // Five chunk loads after the initial window, each starting after the current last key. The
        // window is then expected to ask for recycling.
        repeat(5) { snapshot.value = window.loadAfter(snapshot.value.nodes.last().key) }
        assertTrue(snapshot.value.needsRecycle)
        // Few nodes lie after the visible range, but recycling goes first.
        collector.emit(VisibleNodeWindow(48, 57, LoadDirection.After, snapshot.value))
        // 43 is the first visible key 48 minus the 5-node margin behind. The last key stays 59, so
        // no chunk was loaded after.
        assertEquals((43..59).toList(), snapshot.value.nodes.map { it.key })

        // Both sides short of nodes: the scroll direction picks the side.
        collector.emit(VisibleNodeWindow(45, 57, LoadDirection.After, snapshot.value))
        // Both sides now lack the 5-node margin: 45 - 43 = 2 behind and 59 - 57 = 2 ahead.
        // Direction After loads one chunk of 10 after, ending at 69.
        assertEquals(43 to 69, snapshot.value.nodes.first().key to snapshot.value.nodes.last().key)
        // Only 44 - 43 = 1 node lies behind. Direction Before loads a chunk of 10 before, starting
        // at 33.
        collector.emit(VisibleNodeWindow(44, 68, LoadDirection.Before, snapshot.value))
        assertEquals(33 to 69, snapshot.value.nodes.first().key to snapshot.value.nodes.last().key)
    }

    @Test
    fun performOperationPassesErrorsOnAndEndsIdle() = runBlocking {
        val states = mutableListOf<LazyMarkdownViewState>()
        val loading = mutableListOf<Boolean>()
        val errors = mutableListOf<Throwable>()
        val running = mutableStateOf(false)
        // The block throws. Its error must reach the error listener, states must go LoadingAfter
        // then Idle, loading must go true then false, and the running flag must end false.
        performOperation(
            running,
            mutableStateOf({ s: LazyMarkdownViewState -> states += s }),
            mutableStateOf({ b: Boolean -> loading += b }),
            mutableStateOf({ e: Throwable -> errors += e }),
            LazyMarkdownViewState.LoadingAfter
        ) { error("broken") }
        assertEquals("broken", errors.single().message)
        assertEquals(listOf(LazyMarkdownViewState.LoadingAfter, LazyMarkdownViewState.Idle), states)
        assertEquals(listOf(true, false), loading)
        assertFalse(running.value)

        // With running already true, performOperation must not run the block.
        running.value = true
        var ran = false
        performOperation(running, mutableStateOf({ _ -> }), mutableStateOf({ _ -> }), mutableStateOf({ _ -> }), null) {
            ran = true
        }
        assertFalse(ran)
    }

    @Test
    fun recycleKeepsVisibleRangeWithMargins() = runBlocking {
        val window = window()
        window.loadInitial()
        repeat(6) { window.loadAfter(0) }
        // Keeps the 5-node margins around 30..35, giving 25..40. Nodes remain loadable on both
        // sides, and no further recycle is needed.
        val kept = window.recycle(keepFirstKey = 30, keepLastKey = 35)
        assertEquals((25..40).toList(), kept.nodes.map { it.key })
        assertTrue(kept.canLoadBefore && kept.canLoadAfter)
        assertFalse(kept.needsRecycle)
    }
}
