/*
 * Lays out code text in a row, with an optional line-number gutter in front of it. The gutter
 * receives two lists of character offsets. One marks where each source line begins and is computed
 * from the text. The other marks where each laid-out row begins and is captured in the text's
 * layout callback. The row offsets therefore arrive only after the first layout, as a state change
 * that recomposes the gutter.
 */
package com.valnorix.compose.markdown.multiplatform.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toPersistentList

/**
 * Code text with a [LineNumberGutter] beside it when [showLineNumbers] is on. Original lines start
 * after each newline of [text]; visual lines come from the code's layout, so a wrapped line gets one
 * number and blank rows under it.
 */
@Composable
fun LineNumberText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    textStyle: TextStyle,
    codeStyle: TextStyle,
    contentPadding: PaddingValues,
    lineNumberPadding: PaddingValues,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    showLineNumbers: Boolean = true,
) {
    // Offset 0 for the first line, plus the offset after each newline. For "a\nbc\n" this gives
    // [0, 2, 5], where 5 is the empty line after the final newline.
    val originalLineStarts = remember(text) {
        (listOf(0) + text.indices.filter { text[it] == '\n' }.map { it + 1 }).toImmutableList()
    }
    // Keyed on text, so a new text starts with no rows until its own layout reports them.
    var visualLineStarts by remember(text) { mutableStateOf(persistentListOf<Int>()) }
    Row(modifier) {
        if (showLineNumbers) {
            LineNumberGutter(
                originalLineStartOffset = originalLineStarts,
                visualLineStartOffset = visualLineStarts,
                lineNumberStyle = textStyle,
                paddingValues = lineNumberPadding,
            )
        }
        // weight(1f) gives the code all the width left beside the gutter.
        Text(
            text = text,
            modifier = Modifier.weight(1f).padding(contentPadding),
            style = codeStyle,
            softWrap = softWrap,
            maxLines = maxLines,
            minLines = minLines,
            onTextLayout = { layout ->
                visualLineStarts = (0 until layout.lineCount).map { layout.getLineStart(it) }.toPersistentList()
            },
        )
    }
}
