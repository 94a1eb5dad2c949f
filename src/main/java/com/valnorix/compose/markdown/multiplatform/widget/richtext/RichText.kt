/*
 * Thin wrapper over Material3 Text that adapts its one-argument layout callback to a callback that
 * also takes a segment index.
 */
package com.valnorix.compose.markdown.multiplatform.widget.richtext

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

/**
 * Draws [text] with its inline content and links. The text is one segment, so [onTextLayout]
 * always reports segment 0.
 */
@Composable
fun RichText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    onTextLayout: ((segmentIndex: Int, TextLayoutResult) -> Unit)? = null,
    style: TextStyle = TextStyle.Default,
) {
    // A lambda is always passed to Text, so a null onTextLayout just discards each layout result.
    // The index is fixed at 0 because there is a single Text.
    Text(
        text = text,
        modifier = modifier,
        textAlign = textAlign,
        inlineContent = inlineContent,
        onTextLayout = { onTextLayout?.invoke(0, it) },
        style = style,
    )
}
