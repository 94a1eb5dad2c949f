/*
 * Renders a commonmark node tree as Compose UI. MarkdownContent hands each node to a registry-wide
 * override when one is set, otherwise to the default path, which uses the node's block renderer or
 * falls back to inline text. MarkdownChildren lays a parent's children out in a Column and
 * recurses through MarkdownContent for each kept child, with optional hooks around each child and
 * around the whole list.
 */
package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.valnorix.compose.markdown.multiplatform.config.currentRenderRegistry
import com.valnorix.compose.markdown.multiplatform.config.currentTheme

import org.commonmark.node.Node

@Composable
fun MarkdownContent(node: Node, modifier: Modifier = Modifier) {
    val registry = currentRenderRegistry()
    // When this override is set it receives every node, so the block-renderer lookup and its skip
    // check below are never reached.
    val renderer = registry.markdownContentRenderer
    if (renderer == null) {
        DefaultMarkdownContent(
            node = node,
            modifier = modifier
        )
    } else {
        renderer(node, modifier)
    }
}

@Composable
private fun DefaultMarkdownContent(node: Node, modifier: Modifier = Modifier) {
    val registry = currentRenderRegistry()
    // A node with no block renderer is treated as inline content.
    val renderer = registry.getBlockRenderer(node)
    if (renderer != null) {
        // The skip check runs before Invoke, so a skipped node emits nothing.
        if (renderer.shouldSkipRender(node)) {
            return
        }
        renderer.Invoke(node, modifier)
    } else {
        MarkdownInlineText(node, modifier)
    }
}

@Composable
fun MarkdownChildren(
    parent: Node,
    modifier: Modifier = Modifier,
    children: List<Node>? = null,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    spacerHeight: Dp = currentTheme().spacerTheme.spacerHeight,
    showSpacer: Boolean = currentTheme().spacerTheme.showSpacer,
    childModifierFactory: (child: Node) -> Modifier = { Modifier.wrapContentHeight().fillMaxWidth() },
    onBeforeChild: (@Composable (node: Node, parentNode: Node) -> Unit)? = null,
    onAfterChild: (@Composable (node: Node, parentNode: Node) -> Unit)? = null,
    onBeforeAll: (@Composable (parentNode: Node) -> Unit)? = null,
    onAfterAll: (@Composable (parentNode: Node) -> Unit)? = null
) {
    val registry = currentRenderRegistry()

    // An explicitly passed list wins even when it is empty, and the parent's own children are used
    // only for null.
    val childList = children ?: parent.childNodes()

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = verticalArrangement,
    ) {
        onBeforeAll?.invoke(parent)

        for ((index, child) in childList.withIndex()) {
            // The index still counts skipped children, so with [A block, B skipped], A has index
            // 0, lastIndex is 1, and a spacer follows A.
            if (!registry.shouldSkipRender(childNode = child)) {
                // Keying on the node keeps each child's composition state attached to that node
                // when the list changes order.
                key(child) {
                    onBeforeChild?.invoke(child, parent)
                    MarkdownContent(
                        node = child,
                        modifier = childModifierFactory(child)
                    )
                    onAfterChild?.invoke(child, parent)
                    // Spacer only between block-level children, not after the last one
                    if (index != childList.lastIndex &&
                        showSpacer &&
                        registry.getBlockRenderer(child) != null
                    ) {
                        Spacer(modifier = Modifier.height(spacerHeight))
                    }
                }
            }
        }
        onAfterAll?.invoke(parent)
    }
}
