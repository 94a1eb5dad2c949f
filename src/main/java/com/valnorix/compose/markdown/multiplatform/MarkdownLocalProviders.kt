package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.valnorix.compose.markdown.multiplatform.config.LocalActionHandler
import com.valnorix.compose.markdown.multiplatform.config.LocalMarkdownParser
import com.valnorix.compose.markdown.multiplatform.config.LocalMarkdownTheme
import com.valnorix.compose.markdown.multiplatform.config.LocalNodeDataMap
import com.valnorix.compose.markdown.multiplatform.config.LocalRenderDependencies
import com.valnorix.compose.markdown.multiplatform.config.LocalRenderRegistry
import com.valnorix.compose.markdown.multiplatform.config.LocalShowNotSupportedProvider
import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.node.Node

/**
 * Creates a [MarkdownRenderConfig] instance with a DSL-style builder syntax.
 *
 * This function provides a convenient way to configure Markdown rendering using embedded DSL syntax.
 *
 * @param markdownTheme The theme to be used for styling the Markdown content.
 *                       Defaults to [MarkdownTheme.Companion.default].
 * @param block A lambda function that configures the [MarkdownRenderConfig.Builder] instance.
 *
 * @return A [MarkdownRenderConfig] instance configured as specified in the [block].
 */
inline fun markdownRenderConfig(
    markdownTheme: MarkdownTheme = MarkdownTheme.default,
    block: MarkdownRenderConfig.Builder.() -> Unit = {},
): MarkdownRenderConfig {
    // The theme is set before block runs, so a markdownTheme call inside block takes effect after
    // it; the default empty block keeps only the given theme.
    return MarkdownRenderConfig.Builder()
        .markdownTheme(markdownTheme)
        .apply(block)
        .build()
}

/**
 * Provides what the renderers read from [markdownRenderConfig], the caller's [actionHandler] and
 * [parser] to [content], with a node data map of its own for the document.
 */
@Composable
internal fun MarkdownLocalProviders(
    markdownRenderConfig: MarkdownRenderConfig,
    actionHandler: ActionHandler?,
    parser: MarkdownParser,
    content: @Composable () -> Unit,
) {
    val actionHandlerState = rememberUpdatedState(actionHandler)
    val nodeDataMap = remember { mutableStateMapOf<Node, Any>() }
    CompositionLocalProvider(
        LocalMarkdownTheme provides markdownRenderConfig.markdownTheme,
        LocalRenderRegistry provides markdownRenderConfig.renderRegistry,
        LocalActionHandler provides actionHandlerState,
        LocalMarkdownParser provides parser,
        LocalRenderDependencies provides markdownRenderConfig.renderDependencies,
        LocalShowNotSupportedProvider provides markdownRenderConfig.showNotSupported,
        LocalNodeDataMap provides nodeDataMap,
        content = content
    )
}
