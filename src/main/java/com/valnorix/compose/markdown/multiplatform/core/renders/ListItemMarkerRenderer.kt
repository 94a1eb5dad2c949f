package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import com.valnorix.compose.markdown.multiplatform.style.MarkerAlignment
import org.commonmark.node.ListItem

/**
 * Renderer responsible for measuring and drawing the list item marker glyph.
 * Encapsulates marker building logic from [ListItem].
 */
interface ListItemMarkerRenderer {
    /** Measure marker with given text style. */
    fun measureMarker(textMeasurer: TextMeasurer, node: ListItem, style: TextStyle): TextLayoutResult

    /**
     * Draw marker text with horizontal alignment only (left at 0) and vertical alignment to match
     * [firstLineMetrics].
     */
    fun DrawScope.drawMarker(
        textLayoutResult: TextLayoutResult,
        firstLineMetrics: FirstLineMetrics,
        alignment: MarkerAlignment = MarkerAlignment.Baseline
    )
}
