/*
 * Measures a list item's marker text, taken from getMarkerText, with the given style. It then
 * draws that measured layout at the left edge, moved down so it lines up with the item's first
 * line. measureMarker has to run first, because drawMarker only paints a TextLayoutResult it is
 * handed.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import com.valnorix.compose.markdown.multiplatform.style.MarkerAlignment
import com.valnorix.compose.markdown.multiplatform.util.getMarkerText
import org.commonmark.node.ListItem

/**
 * Default implementation using [getMarkerText].
 */
class ListItemMarkerRendererImpl : ListItemMarkerRenderer {
    override fun measureMarker(
        textMeasurer: TextMeasurer,
        node: ListItem,
        style: TextStyle
    ): TextLayoutResult {
        val text = node.getMarkerText()
        return textMeasurer.measure(text, style)
    }

    override fun DrawScope.drawMarker(
        textLayoutResult: TextLayoutResult,
        firstLineMetrics: FirstLineMetrics,
        alignment: MarkerAlignment
    ) {
        // Vertical alignment based on first line metrics; x stays at 0.
        val markerY = firstLineMetrics.computeMarkerYOffset(textLayoutResult, alignment)
        // x is always 0, so any horizontal gap between the marker and the item content has to come
        // from the caller's layout.
        drawText(
            textLayoutResult = textLayoutResult,
            topLeft = Offset(0f, markerY),
        )
    }
}
