package com.valnorix.compose.markdown.multiplatform.config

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
