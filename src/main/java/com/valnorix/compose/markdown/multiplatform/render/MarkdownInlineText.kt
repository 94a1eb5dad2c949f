/*
 * Turns a commonmark node's inline children into an AnnotatedString with inline content and draws
 * it as RichText. MarkdownInlineText hands off to a registry-supplied renderer, or falls back to
 * DefaultMarkdownInlineText. The default measures its constraints, gets a remembered result from
 * rememberMarkdownAnnotatedStringResult, and merges the quote-block style when needed. That result
 * comes from markdownText, which runs the registry's string builder for the node, or writes a
 * fallback text when no builder exists. When the text is the first child of a list item, its
 * first-line metrics are written into LocalNodeDataMap under that ListItem.
 */
package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.config.LocalNodeDataMap
import com.valnorix.compose.markdown.multiplatform.config.currentActionHandler
import com.valnorix.compose.markdown.multiplatform.config.currentRenderRegistry
import com.valnorix.compose.markdown.multiplatform.config.currentTheme
import com.valnorix.compose.markdown.multiplatform.config.isShowNotSupported
import com.valnorix.compose.markdown.multiplatform.core.renders.FirstLineMetrics
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import com.valnorix.compose.markdown.multiplatform.util.isInQuoteBlock
import com.valnorix.compose.markdown.multiplatform.util.nodeTextContent
import com.valnorix.compose.markdown.multiplatform.widget.richtext.RichText

import kotlinx.collections.immutable.persistentMapOf

import org.commonmark.node.ListItem
import org.commonmark.node.Node

@Composable
public fun MarkdownInlineText(
    parent: Node,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle? = null,
) {
    val renderRegistry = currentRenderRegistry()
    // If the registry has no inline text renderer, the safe call yields null and the default
    // rendering runs instead.
    renderRegistry.markdownInlineTextRenderer?.invoke(
        parent,
        modifier,
        textAlign,
        textStyle,
    ) ?: DefaultMarkdownInlineText(
        parent,
        modifier,
        textAlign,
        textStyle,
    )
}

@Composable
private fun DefaultMarkdownInlineText(
    parent: Node,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle? = null,
) {
    BoxWithConstraints(modifier = modifier) {
        val theme = currentTheme()
        // Keyed on all four bounds, so a new TextSizeConstraints is built only when one of them
        // changes. Because it is passed on to rememberNodeStringBuilderContext, this avoids
        // needless rebuilds of the annotated string.
        val textSizeConstraints = remember(maxWidth, maxHeight, minWidth, minHeight) {
            TextSizeConstraints(
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                minHeight = minHeight,
                minWidth = minWidth
            )
        }
        val result = rememberMarkdownAnnotatedStringResult(
            parent,
            textSizeConstraints = textSizeConstraints,
            textAlign = textAlign,
            textStyle = textStyle
        )
        val isInQuoteBlock = parent.isInQuoteBlock
        val currentTextStyle = textStyle ?: theme.textStyle
        // Merging with null keeps the base style unchanged. Inside a quote block, the block-quote
        // text style overrides the fields it sets.
        val mergedTextStyle =
            currentTextStyle.merge(if (isInQuoteBlock) theme.blockQuoteTheme.textStyle else null)

        // 检查是否是列表项的第一个子节点
        val isFirstChildInListItem =
            parent.parent is ListItem && parent == parent.parent?.firstChild
        // Only the first child of a ListItem gets a list item node. Every other paragraph leaves
        // it null, which skips both the data map read and the layout callback.
        val listItemNode = if (isFirstChildInListItem) parent.parent else null
        val nodeDataMap = if (listItemNode != null) LocalNodeDataMap.current else null

        // 提取基础 Modifier，以便在高度未知时仍保持 maxWidth 限制
        val baseModifier = Modifier
            .wrapContentHeight()
            .widthIn(
                minWidth,
                maxWidth
            )
        // The base modifier keeps the text within the measured min and max width even when the
        // height is unbounded.
        RichText(
            text = result.text,
            modifier = baseModifier,
            textAlign = textAlign,
            inlineContent = result.inlineContent,
            // 记录列表项第一段文本的首行度量信息
            onTextLayout =
                if (listItemNode == null) null else remember(nodeDataMap, listItemNode) {
                    { segmentIndex: Int, textLayoutResult: TextLayoutResult ->
                        if (segmentIndex == 0 && nodeDataMap != null) {
                            // Only segment 0 is recorded, so the metrics describe the first line
                            // of the first text segment. Each new layout overwrites the earlier
                            // entry for the same list item.
                            nodeDataMap[listItemNode] =
                                FirstLineMetrics.fromTextLayoutResult(textLayoutResult)
                        }
                    }
                },
            style = mergedTextStyle,
        )
    }

}

/**
 * Builds the annotated string and inline-content map for a node inside a composition. It
 * recomputes only when the node, theme, registry, action handler, unsupported flag or builder
 * context changes.
 */
@Composable
public fun rememberMarkdownAnnotatedStringResult(
    node: Node,
    textSizeConstraints: TextSizeConstraints,
    textAlign: TextAlign = TextAlign.Start,
    textStyle: TextStyle? = null,
): MarkdownAnnotatedStringResult {
    val theme = currentTheme()
    val renderRegistry = currentRenderRegistry()
    val actionHandler = currentActionHandler()
    val isShowNotSupported = isShowNotSupported()
    val nodeStringBuilderContext = rememberNodeStringBuilderContext(
        textSizeConstraints,
        textAlign,
        textStyle
    )
    return remember(
        node,
        theme,
        renderRegistry,
        actionHandler,
        isShowNotSupported,
        nodeStringBuilderContext
    ) {
        // Starts at indent level 1, whereas a direct call to markdownText defaults to 0.
        val (annotatedString, inlineContentMap) = markdownText(
            node,
            theme, renderRegistry,
            actionHandler,
            indentLevel = 1,
            isShowNotSupported = isShowNotSupported,
            nodeStringBuilderContext = nodeStringBuilderContext
        )
        // Only MarkdownRichTextInlineContent entries are copied into the result, so any other kind
        // of inline view in the map is dropped here.
        val inlineContent = persistentMapOf<String, InlineTextContent>().builder()
        inlineContentMap.forEach { (key, value) ->
            if (value is MarkdownInlineView.MarkdownRichTextInlineContent) {
                inlineContent[key] = value.inlineContent
            }
        }
        MarkdownAnnotatedStringResult(
            text = annotatedString,
            inlineContent = inlineContent.build()
        )

    }


}

/**
 * Builds the annotated text for one node without composition. A fresh MarkdownInlineViewMap
 * collects the inline views the builder registers, and it is returned next to the finished string.
 */
public fun markdownText(
    node: Node,
    markdownTheme: MarkdownTheme,
    renderRegistry: RenderRegistry,
    actionHandler: State<ActionHandler?>? = null,
    indentLevel: Int = 0,
    isShowNotSupported: Boolean,
    nodeStringBuilderContext: NodeStringBuilderContext,
): Pair<AnnotatedString, MarkdownInlineViewMap> {
    val context = MarkdownInlineViewMap()
    val text = AnnotatedString.Builder().also { currentBuilder ->
        val inlineStringBuilder =
            renderRegistry.getInlineNodeStringBuilder(node)
        if (inlineStringBuilder != null) {
            buildMarkdownInlineNodeString(
                nodeStringBuilder = inlineStringBuilder,
                targetNode = node,
                context = context,
                markdownTheme = markdownTheme,
                indentLevel = indentLevel,
                actionHandler = actionHandler,
                renderRegistry = renderRegistry,
                isShowNotSupported = isShowNotSupported,
                stringBuilder = currentBuilder,
                nodeStringBuilderContext = nodeStringBuilderContext
            )
        } else {
            // With no inline builder registered for this node type, a placeholder or the node's
            // plain text content is written instead.
            currentBuilder.appendNotSupported(node, isShowNotSupported)
        }
    }.toAnnotatedString()
    return text to context
}

/**
 * Writes the fallback text for a node that has no builder. With the flag on, a node of class
 * Heading appends "[Unsupported: Heading]". With the flag off, it appends the text returned by
 * nodeTextContent.
 */
internal fun AnnotatedString.Builder.appendNotSupported(node: Node, isShowNotSupported: Boolean) {
    if (isShowNotSupported) {
        append("[Unsupported: ${node::class.simpleName}]")
    } else {
        append(nodeTextContent(node))
    }
}
