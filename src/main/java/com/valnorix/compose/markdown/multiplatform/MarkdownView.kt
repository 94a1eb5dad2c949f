/*
 * Parses a Markdown string into a commonmark tree and draws it as selectable text. A loader shows
 * before the first result, and nothing is drawn after a failure. The parse runs in an effect
 * whenever the text, the streaming flag or the parser changes. A streaming parse runs inline so
 * the parser can reuse the previous tree, while a full parse runs on Dispatchers.Default.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.render.MarkdownContent
import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.widget.LoadingView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders a whole Markdown document.
 *
 * @param content The Markdown text.
 * @param isStreaming True while [content] still grows, as a streamed answer does: the parser then
 *   keeps the blocks that are complete and parses only the last one again.
 * @param onError Receives a failed parse; nothing is drawn for it.
 */
@Composable
fun MarkdownView(
    content: String,
    modifier: Modifier = Modifier,
    markdownRenderConfig: MarkdownRenderConfig = markdownRenderConfig(),
    actionHandler: ActionHandler? = null,
    isStreaming: Boolean = false,
    onError: (Throwable) -> Unit = {},
) {
    // The parser keeps the last streamed tree, so a new config also means the next streamed text
    // is parsed in full.
    val parser = remember(markdownRenderConfig) { MarkdownParser(markdownRenderConfig) }
    // Keyed on the parser only, so the last result stays on screen while a new text is parsed.
    var parseState by remember(parser) { mutableStateOf<MarkdownParseState>(MarkdownParseState.Loading) }
    val currentOnError by rememberUpdatedState(onError)
    // A change to any key cancels the parse in flight. When isStreaming turns false, the final
    // text is parsed once more in full.
    LaunchedEffect(parser, content, isStreaming) {
        parseState = try {
            // A streaming parse moves nodes out of the tree on screen, so it runs on this thread.
            val node = if (isStreaming) {
                parser.parse(content, true)
            } else {
                withContext(Dispatchers.Default) { parser.parse(content, false) }
            }
            MarkdownParseState.Success(node)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            currentOnError(e)
            MarkdownParseState.Error(e)
        }
    }
    MarkdownLocalProviders(markdownRenderConfig, actionHandler, parser) {
        when (val state = parseState) {
            // Seen only before the first result for each parser, since parseState is not reset
            // when content changes.
            MarkdownParseState.Loading -> LoadingView(modifier)
            is MarkdownParseState.Success -> SelectionContainer(modifier) {
                MarkdownContent(state.node)
            }
            is MarkdownParseState.Error -> Unit
        }
    }
}
