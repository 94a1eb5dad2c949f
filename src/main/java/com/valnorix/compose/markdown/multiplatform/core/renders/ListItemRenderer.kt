/*
 * Renders one Markdown list item: the marker is measured with the injected marker renderer, drawn
 * behind the item, and the item's children are placed to its right. The horizontal shift is the
 * marker's measured pixel width plus the theme's marker spacer. The marker's vertical alignment
 * comes from the FirstLineMetrics stored for this node in LocalNodeDataMap; without them it aligns
 * to the top. Children are stacked top to bottom by a custom MeasurePolicy, with figure-space text
 * children inserted before some of them.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints

import com.valnorix.compose.markdown.multiplatform.config.LocalNodeDataMap
import com.valnorix.compose.markdown.multiplatform.config.currentTheme
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import com.valnorix.compose.markdown.multiplatform.render.MarkdownChildren
import com.valnorix.compose.markdown.multiplatform.render.childNodes
import com.valnorix.compose.markdown.multiplatform.style.MarkerAlignment
import com.valnorix.compose.markdown.multiplatform.util.indentLevel
import com.valnorix.compose.markdown.multiplatform.util.isInQuoteBlock
import com.valnorix.compose.markdown.multiplatform.util.isLooseList
import com.valnorix.compose.markdown.multiplatform.widget.SelectionFormatText

import org.commonmark.node.ListItem
import org.commonmark.node.Node

/**
 * List item renderer that manages marker and content separately.
 *
 * Uses a custom Layout to:
 * - Push content to the right by the marker width plus the marker spacer width
 * - Align markers based on the first line metrics of the content
 */
class ListItemRenderer(
    private val markerRenderer: ListItemMarkerRenderer = ListItemMarkerRendererImpl(),
) : IBlockRenderer<ListItem> {
    @Composable
    override fun Invoke(
        node: ListItem,
        modifier: Modifier,
    ) {
        val theme = currentTheme()
        val listTheme = theme.listTheme
        val indentLevel = node.indentLevel
        val isInQuoteBlock = node.isInQuoteBlock

        // A loose parent list uses the general spacer height between the item's children, and a
        // tight one uses the list theme's smaller value; a missing parent counts as tight.
        val isLoose = node.parent?.isLooseList() == true
        val itemSpacing =
            if (isLoose) {
                theme.spacerTheme.spacerHeight
            } else {
                theme.listTheme.tightListSpacerHeight
            }

        // Prepare marker text style
        val markerTextStyle = listTheme.markerTextStyle ?: theme.textStyle

        val textStyle = theme.blockQuoteTheme.textStyle
        // Merging with null keeps the marker style unchanged, while inside a block quote the quote
        // text style overrides whichever fields it sets.
        val finalTextStyle = markerTextStyle.merge(if (isInQuoteBlock) textStyle else null)

        // Measure marker to get its width
        val markerTextMeasurer = rememberTextMeasurer()
        val density = LocalDensity.current
        val markerSpacerWidth =
            with(density) {
                // Converted to pixels with the current density so it can be added to the marker
                // layout's pixel width.
                listTheme.markerSpacerWidth.toPx()
            }

        // The text layout's width drives the content offset; for example, a 24 px marker and a 8.6
        // px spacer give 24 + 8 = 32, because toInt truncates the spacer.
        val markerTextLayoutResult =
            markerRenderer.measureMarker(
                textMeasurer = markerTextMeasurer,
                node = node,
                style = finalTextStyle,
            )

        // Content is pushed by markerWidth + markerSpacerWidth so it starts after the marker
        val markerOffset = markerTextLayoutResult.size.width + markerSpacerWidth.toInt()

        // Per-node data holding the first line metrics used to align the marker
        val nodeDataMap = LocalNodeDataMap.current

        // The lambda looks up the node's metrics each time it draws, not during composition, so
        // metrics stored in the map after this composition are still used. The keys recreate it
        // when the node, map, theme, renderer or marker layout change.
        val markerDrawBlock =
            remember<DrawScope.() -> Unit>(nodeDataMap, node, listTheme, this, markerTextLayoutResult) {
                {
                    val firstLineMetrics =
                        nodeDataMap[node] as? FirstLineMetrics
                    // Running inside the renderer's scope lets drawMarker use both the renderer
                    // and this DrawScope.
                    with(markerRenderer) { drawMarker(
                        textLayoutResult = markerTextLayoutResult,
                        firstLineMetrics = firstLineMetrics ?: FirstLineMetrics.unspecified,
                        alignment =
                            if (firstLineMetrics != null) {
                                listTheme.markerAlignment
                            } else {
                                // Without stored metrics, the unspecified metrics are paired with
                                // Top alignment instead of the theme's alignment.
                                MarkerAlignment.Top
                            },
                    ) }
                }
            }
        // fillMaxWidth gives the draw area the full row width, and drawBehind paints the marker
        // beneath the children.
        val finalModifier =
            modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .drawBehind(markerDrawBlock)

        // Layout for ListItem content
        // Note: Marker is drawn via drawBehind before Layout children
        // Content is offset by markerOffset to the right
        val markerOffsetMeasurePolicy =
            remember(markerOffset) {
                // Every child gets max width reduced by markerOffset and min width 0, so no child
                // can be forced wider than the space beside the marker.
                object : MeasurePolicy {
                    override fun MeasureScope.measure(
                        measurables: List<Measurable>,
                        constraints: Constraints,
                    ): MeasureResult {
                        // Constrain width to make room for marker
                        val contentConstraints =
                            constraints.copy(
                                minWidth = 0,
                                maxWidth = (constraints.maxWidth - markerOffset).coerceAtLeast(0),
                            )

                        // Measure all children first to get their heights
                        val placeables = measurables.map { it.measure(contentConstraints) }

                        // Calculate total height from all children
                        val totalHeight = placeables.sumOf { it.height }

                        // The layout reports the full incoming max width and the summed child
                        // heights. For example, with max width 300, offset 32 and children of 40
                        // and 20 px, each child gets at most 268 px, the height is 60, and the
                        // children sit at x 32, y 0 and y 40.
                        return layout(constraints.maxWidth, totalHeight) {
                            var yPosition = 0
                            placeables.forEach { placeable ->
                                placeable.place(markerOffset, yPosition)
                                yPosition += placeable.height
                            }
                        }
                    }
                }
            }
        // ListItem uses a Layout to push all content by markerOffset
        // (via placing children at markerOffset, not 0)
        val firstNode = node.parent?.childNodes()?.firstOrNull { it is ListItem }
        // This is true only for the first ListItem among the parent's children.
        val isFirstChild = firstNode == node
        Layout(
            content = {
                if (isFirstChild.not() && indentLevel > 0) {
                    // This filler is its own Layout child, so it takes a row above the item's
                    // content. It appears only for nested items other than the first, with one
                    // figure space per indent level.
                    SelectionFormatText(
                        text = "\u2007".repeat(indentLevel),
                    )
                }
                MarkdownChildren(
                    parent = node,
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Top,
                    spacerHeight = itemSpacing,
                    onBeforeChild = { child: Node, parentNode: Node ->
                        if (child != parentNode.childNodes().firstOrNull()) {
                            // Every child of the item except its first gets indentLevel + 1 figure
                            // spaces before it; for example, indentLevel 1 gives two.
                            SelectionFormatText(
                                text = "\u2007".repeat(indentLevel + 1),
                            )
                        }
                    },
                )
            },
            modifier = finalModifier,
            measurePolicy = markerOffsetMeasurePolicy,
        )
    }
}
