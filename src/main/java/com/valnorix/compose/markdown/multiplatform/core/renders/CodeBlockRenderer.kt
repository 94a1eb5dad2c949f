/*
 * Draws a code block as a themed, bordered column holding an optional header and a highlighted
 * body. Invoke reads the code block theme, works out the language label and the raw text, and then
 * passes both to CodeHeader when the theme's showHeader is set, and always to CodeContent.
 * CodeContent runs the annotator only when its inputs change and hands the result to
 * LineNumberText. It can cap the body's height and scroll it vertically. Both helpers read the
 * theme for themselves, so theme changes reach them without extra parameters.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valnorix.compose.markdown.multiplatform.config.currentActionHandler
import com.valnorix.compose.markdown.multiplatform.config.currentTheme
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import com.valnorix.compose.markdown.multiplatform.widget.DisableSelectionWrapper
import com.valnorix.compose.markdown.multiplatform.widget.LineNumberText
import com.valnorix.compose.markdown.multiplatform.widget.SelectionFormatText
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

        // A fenced block uses its trimmed info string, which becomes empty when the info is null.
        // Every other node, indented blocks included, is labelled "Text".
        val language = when (node) {
            is FencedCodeBlock -> node.info?.trim().orEmpty()
            else               -> "Text"
        }

        // Any node that is not one of the two code block types returns before anything is drawn.
        // Trailing newlines are stripped so that no blank last line appears: "val x = 1\n\n"
        // becomes "val x = 1". A null literal becomes an empty string.
        val rawCode = when (node) {
            is FencedCodeBlock  -> node.literal
            is IndentedCodeBlock -> node.literal
            else                -> return
        }?.trimEnd('\n').orEmpty()

        // Background and border use the same theme.shape, so the border follows the filled
        // outline. blockModifier is chained last, after the fill and decoration.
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
            CodeContent(
                codeText  = rawCode,
                language  = language,
                node      = node,
                codeAnnotator = codeAnnotator,
            )
        }
    }

}

/**
 * 渲染代码块头部（语言标签 + 复制按钮）
 */
@Composable
private fun CodeHeader(node: Node, language: String) {
    // The handler is a State and is read through value only when the click happens. A handler set
    // after composition is still used, and a null one makes the click do nothing.
    val actionHandler = currentActionHandler()
    val codeBlockTheme = currentTheme().codeBlockTheme
    // Selection is turned off here, so the language label and "Copy" are left out of any text the
    // user selects in the block.
    DisableSelectionWrapper(disableSelection = true) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .then(codeBlockTheme.headerModifier),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 语言标签
                Text(
                    text = language,
                    modifier = Modifier.wrapContentSize(),
                    style = codeBlockTheme.codeTitleTextStyle,
                )

                // 复制按钮
                if (codeBlockTheme.showCopyButton) {
                    // Keying remember on the handler and the node keeps the same lambda across
                    // recompositions until one of them changes.
                    val onClick: () -> Unit = remember(actionHandler, node) {
                        { actionHandler.value?.handleCopyClick(node) }
                    }
                    Text(
                        text = "Copy",
                        modifier = Modifier
                            .wrapContentSize()
                            .clickable(onClick = onClick),
                        style = codeBlockTheme.codeCopyTextStyle
                    )
                }
            }
            // The divider takes the border's width and color so that it matches the outer outline,
            // with a 9dp gap below the header row.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 9.dp),
                thickness = codeBlockTheme.borderWidth,
                color = codeBlockTheme.borderColor,
            )
            // 添加一个换行
            SelectionFormatText("\n")
        }
    }
}

/**
 * 渲染代码块正文（带语法高亮）
 */
@Composable
private fun CodeContent(
    codeText: String,
    language: String,
    node: Node,
    codeAnnotator: CodeAnnotator?
) {
    val contentTheme = currentTheme().codeBlockTheme.contentTheme
    val codeColors = currentTheme().codeBlockTheme.codeColors
    // Highlighting runs again only when the text, language, node, annotator or colors change. If
    // the renderer was built with a null annotator, a BasicSyntaxHighlighter is made from the
    // theme's codeColors. Because codeColors is a key, a change of theme colors highlights the
    // code again.
    val highlightedCode = remember(codeText, language, node, codeAnnotator, codeColors) {
        val annotator = codeAnnotator ?: BasicSyntaxHighlighter(codeColors)
        annotator.annotate(codeText, language, node)
    }

    // 创建最大高度限制并可滚动的修饰符
    val heightModifier = if (contentTheme.height != null) {
        // When a height is set, a body taller than that cap scrolls inside the block. Without a
        // height, the block grows to fit all the lines.
        val scrollState = rememberScrollState()
        Modifier
            .heightIn(max = contentTheme.height)
            .verticalScroll(scrollState)
    } else {
        Modifier
    }
    // Whether the code text can be selected is controlled by the theme.
    DisableSelectionWrapper(disableSelection = contentTheme.disableSelection) {
        LineNumberText(
            text = highlightedCode,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .then(contentTheme.modifier)
                .then(heightModifier),
            textStyle = contentTheme.lineNumberTextStyle,
            codeStyle = contentTheme.codeTextStyle,
            contentPadding = contentTheme.contentPadding,
            lineNumberPadding = contentTheme.lineNumberPadding,
            softWrap = contentTheme.softWrap,
            maxLines = contentTheme.maxLines,
            minLines = contentTheme.minLines,
            showLineNumbers = contentTheme.showLineNumber,
        )
        // 添加一个换行
        SelectionFormatText("\n")
    }
}
