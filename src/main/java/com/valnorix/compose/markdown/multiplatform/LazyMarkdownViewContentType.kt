/*
 * Gives each lazy list index a content type: the runtime class of the node in that chunk.
 */
package com.valnorix.compose.markdown.multiplatform

import com.valnorix.compose.markdown.multiplatform.chunkloader.MarkdownChunkNode

internal class LazyMarkdownViewContentType(private val items: List<MarkdownChunkNode>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]

        // 以节点的类型作为列表项的 contentType
        return item.node::class
    }
}
