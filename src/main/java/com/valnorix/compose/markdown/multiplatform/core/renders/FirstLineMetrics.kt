/*
 * Holds where a text's first line sits and computes how far to shift a list marker's layout so
 * that the marker lines up with that line.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.text.TextLayoutResult
import com.valnorix.compose.markdown.multiplatform.style.MarkerAlignment

/**
 * Top, bottom and baseline of a text's first line, in pixels from the text's top.
 */
data class FirstLineMetrics(
    val top: Float,
    val bottom: Float,
    val baseline: Float,
) {
    /**
     * The y at which [markerLayout] is drawn so that it lines up with this line by [alignment].
     */
    fun computeMarkerYOffset(markerLayout: TextLayoutResult, alignment: MarkerAlignment): Float =
        when (alignment) {
            // A top of 4 with a marker line top of 0 gives an offset of 4.
            MarkerAlignment.Top -> top - markerLayout.getLineTop(0)
            // A baseline of 20 with a marker first baseline of 15 gives an offset of 5.
            MarkerAlignment.Baseline -> baseline - markerLayout.firstBaseline
        }

    companion object {
        /** No line measured yet: a line at the very top. */
        val unspecified = FirstLineMetrics(0f, 0f, 0f)

        fun fromTextLayoutResult(result: TextLayoutResult) = FirstLineMetrics(
            top = result.getLineTop(0),
            bottom = result.getLineBottom(0),
            baseline = result.getLineBaseline(0),
        )
    }
}
