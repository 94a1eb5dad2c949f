/*
 * A block renderer for nodes that should produce no UI: Invoke emits nothing and ignores its
 * modifier.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import org.commonmark.node.Node

/**
 * - 空渲染器
 * - 用于渲染空节点
 */
internal class EmptyRenderer : IBlockRenderer<Node> {
    /**
     * - 空渲染器 @Composable 实现
     */
    @Composable
    override fun Invoke(node: Node, modifier: Modifier) = Unit

    /**
     * Returns true whatever node is passed, so every node is reported as skippable.
     */
    override fun shouldSkipRender(node: Node): Boolean = true
}
