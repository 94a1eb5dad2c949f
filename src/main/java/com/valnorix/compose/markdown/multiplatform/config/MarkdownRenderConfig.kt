package com.valnorix.compose.markdown.multiplatform.config

import androidx.compose.runtime.Immutable
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import org.commonmark.parser.IncludeSourceSpans

/**
 * 取 `this` 与 [minimum] 中较大的 `includeSourceSpans`
 */
internal fun IncludeSourceSpans.atLeast(
    minimum: IncludeSourceSpans
): IncludeSourceSpans = when {
    // Relies on enum declaration order rising with span detail; equal levels return this.
    this.ordinal >= minimum.ordinal -> this
    else -> minimum
}

/**
 * What a Markdown view renders with: its theme, the registry of renderers and builders, the source
 * spans its parser records, whether unsupported nodes show a placeholder, and the caller's own
 * dependencies handed to every inline string builder.
 */
@Immutable
data class MarkdownRenderConfig(
    val markdownTheme: MarkdownTheme,
    val renderRegistry: RenderRegistry,
    val includeSourceSpans: IncludeSourceSpans,
    val showNotSupported: Boolean,
    val renderDependencies: Map<String, Any>,
) {
    class Builder {
        private var markdownTheme: MarkdownTheme = MarkdownTheme.default
        private var renderRegistry: RenderRegistry = RenderRegistry.default
        private var includeSourceSpans: IncludeSourceSpans = IncludeSourceSpans.BLOCKS
        private var showNotSupported: Boolean = false
        private var renderDependencies: Map<String, Any> = emptyMap()

        fun markdownTheme(markdownTheme: MarkdownTheme) = apply { this.markdownTheme = markdownTheme }
        fun renderRegistry(renderRegistry: RenderRegistry) = apply { this.renderRegistry = renderRegistry }
        fun includeSourceSpans(includeSourceSpans: IncludeSourceSpans) =
            apply { this.includeSourceSpans = includeSourceSpans }
        fun showNotSupported(showNotSupported: Boolean) = apply { this.showNotSupported = showNotSupported }
        fun renderDependencies(renderDependencies: Map<String, Any>) =
            apply { this.renderDependencies = renderDependencies }

        fun build() = MarkdownRenderConfig(
            markdownTheme,
            renderRegistry,
            includeSourceSpans,
            showNotSupported,
            renderDependencies
        )
    }
}
