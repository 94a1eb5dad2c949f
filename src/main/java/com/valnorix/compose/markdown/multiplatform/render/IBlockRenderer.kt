/*
 * Contract for a block renderer: a composable that draws a node of type T, plus an opt-out that
 * skips the node entirely.
 */
package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.commonmark.node.Node

/**
 * Draws one kind of block node as composables.
 */
interface IBlockRenderer<T : Node> {
    @Composable
    fun Invoke(node: T, modifier: Modifier)

    /**
     * A skipped node draws nothing and gets no spacer.
     */
    fun shouldSkipRender(node: T): Boolean = false
}
