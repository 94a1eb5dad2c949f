/*
 * Declares the composition locals that carry one document's theme, render registry, action
 * handler, parser, extra render dependencies and per-node data down to its renderers. It also
 * declares the read-only getters that renderers use to read them. Each local has a default, so a
 * renderer read outside a provider still gets a theme, a registry and a parser.
 */
package com.valnorix.compose.markdown.multiplatform.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.staticCompositionLocalOf
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.markdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.Node

/**
 * Static locals: providing a new value recomposes the whole subtree below the provider instead of
 * only the readers.
 */
internal val LocalMarkdownTheme = staticCompositionLocalOf { MarkdownTheme.default }

internal val LocalRenderRegistry = staticCompositionLocalOf { RenderRegistry.default }

/**
 * A state, so a new handler reaches the click listeners already built without rebuilding the text.
 */
internal val LocalActionHandler = staticCompositionLocalOf<State<ActionHandler?>> { mutableStateOf(null) }

/**
 * The default parser uses the default render config.
 */
internal val LocalMarkdownParser = staticCompositionLocalOf { MarkdownParser(markdownRenderConfig()) }

internal val LocalRenderDependencies = staticCompositionLocalOf<Map<String, Any>> { emptyMap() }

/**
 * Data that renderers of one document record per node, such as a list item's first line metrics.
 * Backed by snapshot state, so a draw that reads an entry runs again when it is written.
 */
val LocalNodeDataMap = staticCompositionLocalOf<SnapshotStateMap<Node, Any>> { mutableStateMapOf() }

@Composable
@ReadOnlyComposable
fun currentTheme(): MarkdownTheme = LocalMarkdownTheme.current

@Composable
@ReadOnlyComposable
fun currentRenderRegistry(): RenderRegistry = LocalRenderRegistry.current

/**
 * Returns the State itself. Callers read its value when a click happens, which picks up the newest
 * handler.
 */
@Composable
@ReadOnlyComposable
fun currentActionHandler(): State<ActionHandler?> = LocalActionHandler.current

@Composable
@ReadOnlyComposable
fun currentParser(): MarkdownParser = LocalMarkdownParser.current

@Composable
@ReadOnlyComposable
fun currentRenderDependencies(): Map<String, Any> = LocalRenderDependencies.current
