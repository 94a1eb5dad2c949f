package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.config.currentTheme
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Node

/**
 * Renders fenced and indented code blocks.
 *
 * Behaviour is fully driven by [com.valnorix.compose.markdown.multiplatform.style.CodeBlockTheme]
 * from [com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme.codeBlockTheme].
 *
 * @param codeAnnotator Optional [CodeAnnotator] for syntax highlighting.
 *   Defaults to [BasicSyntaxHighlighter].
 */
class CodeBlockRenderer(
    private val codeAnnotator: CodeAnnotator? = BasicSyntaxHighlighter(),
) : IBlockRenderer<Node> {

    @Composable
    override fun Invoke(node: Node, modifier: Modifier) {
        val theme = currentTheme().codeBlockTheme

        // Only fenced blocks carry an info string; it is trimmed and becomes empty when absent,
        // while indented blocks are labelled "Text".
        val language = when (node) {
            is FencedCodeBlock -> node.info?.trim()?.toString().orEmpty()
            else               -> "Text"
        }

        // Any node other than the two code block types returns before drawing anything. Trailing
        // newlines are stripped so the block does not end with a blank line, and a null literal
        // becomes empty.
        val rawCode = when (node) {
            is FencedCodeBlock  -> node.literal
            is IndentedCodeBlock -> node.literal
            else                -> return
        }?.trimEnd('\n').orEmpty()

        // blockModifier is chained after background and border, so any padding it adds sits inside
        // them.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(theme.backgroundColor, theme.shape)
                .border(theme.borderWidth, theme.borderColor, theme.shape)
                .then(theme.blockModifier),
        ) {
            if (theme.showHeader) {
                CodeHeader(node, language)
            }
            // The annotator may be null here.
            CodeContent(
                code      = rawCode,
                language  = language,
                node      = node,
                annotator = codeAnnotator,
            )
        }
    }

}
