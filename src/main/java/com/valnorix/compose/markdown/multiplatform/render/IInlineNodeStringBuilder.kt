/*
 * Defines how inline Markdown nodes become one AnnotatedString. Each node type has a builder,
 * which is a member extension on AnnotatedString.Builder. buildChildNodeAnnotatedString walks a
 * node's children, looks each one up in the RenderRegistry and calls its builder through
 * buildMarkdownInlineNodeString. Text and unregistered nodes have fallbacks instead.
 * CompositeChildNodeStringBuilder is the base for nodes that only wrap their children in styles,
 * and it recurses back into the child walk.
 */
package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import kotlinx.collections.immutable.ImmutableMap
import org.commonmark.node.Node
import org.commonmark.node.Text

/**
 * Appends one kind of inline node, with its styles and links, to an [AnnotatedString].
 */
interface IInlineNodeStringBuilder<T : Node> {
    /**
     * A member extension: it can be called only with an implementing builder in scope, as with()
     * supplies below. It appends to the receiver instead of returning text.
     */
    fun AnnotatedString.Builder.buildInlineNodeString(
        node: T,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    )
}

/**
 * Builds a node's children inside the span and paragraph styles it gives, where not null.
 */
open class CompositeChildNodeStringBuilder : IInlineNodeStringBuilder<Node> {
    /**
     * Both hooks default to null, which adds no style; subclasses override one or both.
     */
    open fun getSpanStyle(node: Node, markdownTheme: MarkdownTheme): SpanStyle? = null

    open fun getParagraphStyle(node: Node, markdownTheme: MarkdownTheme): ParagraphStyle? = null

    override fun AnnotatedString.Builder.buildInlineNodeString(
        node: Node,
        inlineContentMap: MarkdownInlineViewMap,
        markdownTheme: MarkdownTheme,
        actionHandler: State<ActionHandler?>?,
        indentLevel: Int,
        isShowNotSupported: Boolean,
        renderRegistry: RenderRegistry,
        nodeStringBuilderContext: NodeStringBuilderContext
    ) {
        val paragraphStyle = getParagraphStyle(node, markdownTheme)
        val spanStyle = getSpanStyle(node, markdownTheme)
        // The paragraph style is pushed first and popped last, so the pops below match the pushes
        // in reverse. A null style is neither pushed nor popped, which keeps the builder's style
        // stack balanced.
        paragraphStyle?.let { pushStyle(it) }
        spanStyle?.let { pushStyle(it) }
        buildChildNodeAnnotatedString(
            node,
            indentLevel,
            inlineContentMap,
            markdownTheme,
            renderRegistry,
            actionHandler,
            isShowNotSupported,
            nodeStringBuilderContext
        )
        spanStyle?.let { pop() }
        paragraphStyle?.let { pop() }
    }
}

/**
 * Appends each child of [node] through its registered builder. A Text child appends its literal;
 * another child with no builder falls back as [markdownText] does.
 */
fun AnnotatedString.Builder.buildChildNodeAnnotatedString(
    node: Node,
    indentLevel: Int,
    inlineContentMap: MarkdownInlineViewMap,
    markdownTheme: MarkdownTheme,
    renderRegistry: RenderRegistry,
    actionHandler: State<ActionHandler?>?,
    isShowNotSupported: Boolean,
    nodeStringBuilderContext: NodeStringBuilderContext
) {
    // The children are listed before the loop, so a builder that moves a child does not end the
    // walk early.
    for (child in node.childNodes()) {
        val builder = renderRegistry.getInlineNodeStringBuilder(child)
        when {
            builder != null -> buildMarkdownInlineNodeString(
                nodeStringBuilder = builder,
                targetNode = child,
                context = inlineContentMap,
                markdownTheme = markdownTheme,
                indentLevel = indentLevel,
                actionHandler = actionHandler,
                renderRegistry = renderRegistry,
                isShowNotSupported = isShowNotSupported,
                stringBuilder = this,
                nodeStringBuilderContext = nodeStringBuilderContext
            )
            // Reached only when no builder is registered for Text, so a registered builder takes
            // precedence.
            child is Text -> append(child.literal)
            else -> appendNotSupported(child, isShowNotSupported)
        }
    }
}

/**
 * Passes context on as the builder's inlineContentMap.
 */
fun buildMarkdownInlineNodeString(
    nodeStringBuilder: IInlineNodeStringBuilder<Node>,
    targetNode: Node,
    context: MarkdownInlineViewMap,
    markdownTheme: MarkdownTheme,
    indentLevel: Int,
    actionHandler: State<ActionHandler?>?,
    renderRegistry: RenderRegistry,
    isShowNotSupported: Boolean,
    stringBuilder: AnnotatedString.Builder,
    nodeStringBuilderContext: NodeStringBuilderContext
) {
    // with() puts the builder in scope as the dispatch receiver, which calling its member
    // extension on stringBuilder requires.
    with(nodeStringBuilder) {
        stringBuilder.buildInlineNodeString(
            targetNode,
            context,
            markdownTheme,
            actionHandler,
            indentLevel,
            isShowNotSupported,
            renderRegistry,
            nodeStringBuilderContext
        )
    }
}

/**
 * Follows next links from firstChild, so a leaf gives an empty list. The list stays the same if
 * the children are later moved.
 */
fun Node.childNodes(): List<Node> = generateSequence(firstChild) { it.next }.toList()

/**
 * Inline views registered while a node string is built, by the key their placeholder uses.
 */
typealias MarkdownInlineViewMap = LinkedHashMap<String, MarkdownInlineView>

interface MarkdownInlineView {
    data class MarkdownRichTextInlineContent(val inlineContent: InlineTextContent) : MarkdownInlineView
}

/**
 * The text and inline content map that a Compose Text composable takes together.
 */
data class MarkdownAnnotatedStringResult(
    val text: AnnotatedString,
    val inlineContent: ImmutableMap<String, InlineTextContent>,
)
