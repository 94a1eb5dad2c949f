/*
 * Keeps a sliding half-open range [start, end) over the top-level blocks of one document and hands
 * out immutable snapshots of it. Each load or recycle call moves the bounds inside update. update
 * holds a mutex, parses the whole text once on first use and builds each snapshot from the cached
 * blocks. Node keys are absolute block indices, so they stay the same as the range moves.
 */
package com.valnorix.compose.markdown.multiplatform.chunkloader

import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.render.childNodes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.commonmark.node.Node

/**
 * One top-level block of the document; [key] is its index in the whole document, so it stays the
 * same across loads.
 */
data class MarkdownChunkNode(val key: Int, val node: Node)

/**
 * The loaded range of blocks, whether blocks remain before and after it, and whether it holds more
 * than [MarkdownChunkLoaderConfig.maxNodes].
 */
data class MarkdownNodeWindowSnapshot(
    val nodes: List<MarkdownChunkNode>,
    val canLoadBefore: Boolean,
    val canLoadAfter: Boolean,
    val needsRecycle: Boolean,
)

/**
 * @property minNodesBehind Blocks kept loaded before the visible range.
 * @property minNodesAhead Blocks kept loaded after the visible range.
 * @property chunkSize Blocks one load adds.
 * @property maxNodes Blocks the window holds before it asks to recycle.
 */
data class MarkdownChunkLoaderConfig(
    val minNodesBehind: Int = 10,
    val minNodesAhead: Int = 10,
    val chunkSize: Int = 20,
    val maxNodes: Int = 100,
)

/**
 * A loaded range of the top-level blocks of [content], parsed once off the main thread.
 */
class MarkdownNodeWindow(
    private val content: String,
    private val parser: MarkdownParser,
    private val config: MarkdownChunkLoaderConfig,
) {
    /**
     * Serialises updates, so two loads never interleave their changes to start and end.
     */
    private val mutex = Mutex()
    /**
     * Null until the first update parses the content, then reused by every later call.
     */
    private var blocks: List<Node>? = null
    private var start = 0
    private var end = 0

    suspend fun loadInitial(): MarkdownNodeWindowSnapshot = update { all ->
        start = 0
        // With 45 blocks and chunkSize 20 the range becomes [0, 20). A document shorter than one
        // chunk loads whole.
        end = minOf(config.chunkSize, all.size)
    }

    /** Adds a chunk in front of the range, keeping [beforeKey] loaded. */
    suspend fun loadBefore(beforeKey: Int): MarkdownNodeWindowSnapshot = update { all ->
        end = maxOf(end, minOf(beforeKey + 1, all.size))
        // From [20, 40) this gives [0, 40); start never drops below 0.
        start = maxOf(0, start - config.chunkSize)
    }

    /** Adds a chunk behind the range, keeping [afterKey] loaded. */
    suspend fun loadAfter(afterKey: Int): MarkdownNodeWindowSnapshot = update { all ->
        start = minOf(start, maxOf(afterKey, 0))
        // From [0, 20) with 45 blocks this gives [0, 40), then [0, 45); end never passes the block
        // count.
        end = minOf(all.size, end + config.chunkSize)
    }

    /** Drops what lies more than the configured margins before [keepFirstKey] and after [keepLastKey]. */
    suspend fun recycle(keepFirstKey: Int, keepLastKey: Int): MarkdownNodeWindowSnapshot = update {
        // With [0, 120), keys 50 to 60 visible and margins of 10, the range shrinks to [40, 71). A
        // recycle only shrinks the range and never grows it.
        start = maxOf(start, keepFirstKey - config.minNodesBehind)
        end = minOf(end, keepLastKey + 1 + config.minNodesAhead)
    }

    private suspend fun update(change: (List<Node>) -> Unit): MarkdownNodeWindowSnapshot = mutex.withLock {
        // Parsed in full, off the main thread, only on the first call; the top-level children
        // become the blocks.
        val all = blocks ?: withContext(Dispatchers.Default) {
            parser.parse(content, false).childNodes()
        }.also { blocks = it }
        change(all)
        MarkdownNodeWindowSnapshot(
            nodes = (start until end).map { MarkdownChunkNode(it, all[it]) },
            canLoadBefore = start > 0,
            canLoadAfter = end < all.size,
            needsRecycle = end - start > config.maxNodes,
        )
    }
}
