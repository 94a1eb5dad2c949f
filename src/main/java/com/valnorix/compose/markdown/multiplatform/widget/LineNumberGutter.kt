package com.valnorix.compose.markdown.multiplatform.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.collections.immutable.ImmutableList

/**
 * A reusable gutter that renders line numbers for visual lines based on the
 * original line-to-visual offset mapping produced by the code block logic.
 *
 * The gutter only shows numbers for the first visual line of each original line.
 * Continuation lines (wrapped segments) display a placeholder instead (blank by default).
 *
 * The gutter itself does not implement scrolling; it simply mirrors the current
 * visual lines count. If you need it scrolled in sync with a text viewport, wrap
 * this composable with the same scroll state your text viewport uses.
 *
 * @param originalLineStartOffset mapping of original line starts
 * @param visualLineStartOffset mapping of visual line starts
 * @param modifier modifier applied to the root Text
 * @param lineNumberStyle text style for numbers
 * @param continuationPlaceholder text used for wrapped continuation lines
 */
@Composable
public fun LineNumberGutter(
    originalLineStartOffset: ImmutableList<Int>,
    visualLineStartOffset: ImmutableList<Int>,
    modifier: Modifier = Modifier,
    lineNumberStyle: TextStyle = MaterialTheme.typography.labelSmall.copy(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    ),
    continuationPlaceholder: String = " ",
    paddingValues: PaddingValues = PaddingValues(horizontal = 4.dp),
    calculateGutterLineNumber: CalculateGutterLineNumber = CalculateGutterLineNumber.defaultCalculateGutterLineNumber,
) {
    // The numbers are recomputed only when one of the two offset lists changes, not on every
    // recomposition.
    val gutterLineNumber = remember(originalLineStartOffset, visualLineStartOffset) {
        calculateGutterLineNumber(originalLineStartOffset, visualLineStartOffset)
    }

    // For each visual line, append either the line number (1-based, stable) or placeholder
    val gutterText = remember(gutterLineNumber, continuationPlaceholder) {
        // With no visual lines the gutter shows an empty Text instead of a single placeholder row.
        if (gutterLineNumber.isEmpty()) {
            ""
        } else {
            buildString {
                gutterLineNumber.forEachIndexed { index, originalIndex ->
                    if (originalIndex != CalculateGutterLineNumber.EMPTY_LINE_INDEX) {
                        // Example: [0, EMPTY_LINE_INDEX, 1] with the default placeholder becomes
                        // "1\n \n2".
                        append(originalIndex + 1) // 1-based numbering
                    } else {
                        append(continuationPlaceholder)
                    }
                    // No trailing newline, so the Text has exactly one row per visual line; an
                    // extra '\n' would add a blank row below.
                    if (index < gutterLineNumber.lastIndex) append('\n')
                }
            }
        }
    }

    // Disable text selection for the gutter
    DisableSelection {
        // The Text is padded but sets no height, so the rows line up with the code only if
        // lineNumberStyle has the same line height as the code text.
        Text(
            text = gutterText,
            modifier = modifier.padding(paddingValues),
            style = lineNumberStyle,
        )
    }
}
