package com.valnorix.compose.markdown.multiplatform

import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme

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
