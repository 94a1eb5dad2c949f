/*
 * Maps commonmark node classes to the block renderers and inline string builders that draw them.
 * It also holds optional composable overrides for drawing a whole document or a piece of inline
 * text. Lookups use the node's exact runtime class, so a subclass of a registered class finds
 * nothing unless it has its own entry. The companion's default instance sets up every supported
 * node kind. Because the class is an immutable data class, callers change behaviour by copying the
 * default with an edited map.
 */
package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.valnorix.compose.markdown.multiplatform.core.renders.BlockQuoteRenderer
import com.valnorix.compose.markdown.multiplatform.core.renders.CodeBlockRenderer
import com.valnorix.compose.markdown.multiplatform.core.renders.CodeNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.DocumentRenderer
import com.valnorix.compose.markdown.multiplatform.core.renders.EmphasisNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.EmptyRenderer
import com.valnorix.compose.markdown.multiplatform.core.renders.HardLineBreakNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.HeadingNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.HtmlInlineNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.ImageNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.LinkNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.ListBlockRenderer
import com.valnorix.compose.markdown.multiplatform.core.renders.ListItemRenderer
import com.valnorix.compose.markdown.multiplatform.core.renders.ParagraphNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.SoftLineBreakNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.StrikethroughNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.StrongEmphasisNodeStringBuilder
import com.valnorix.compose.markdown.multiplatform.core.renders.TextBlockRenderer
import org.commonmark.ext.gfm.strikethrough.Strikethrough
import org.commonmark.node.BlockQuote
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.Document
import org.commonmark.node.Emphasis
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.HtmlInline
import org.commonmark.node.Image
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.LinkReferenceDefinition
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import kotlin.reflect.KClass

/**
 * The block renderers and inline string builders, by node class. To change one, copy the registry
 * with its map changed, e.g. a [CodeBlockRenderer] with another [CodeAnnotator][com.valnorix.compose.markdown.multiplatform.core.renders.CodeAnnotator].
 *
 * @property markdownContentRenderer Replaces the whole block dispatch of [MarkdownContent].
 * @property markdownInlineTextRenderer Replaces the default text of [MarkdownInlineText].
 */
@Immutable
data class RenderRegistry(
    val blockRenderers: Map<KClass<out Node>, IBlockRenderer<*>>,
    val inlineNodeStringBuilders: Map<KClass<out Node>, IInlineNodeStringBuilder<*>>,
    val markdownContentRenderer: (@Composable (Node, Modifier) -> Unit)? = null,
    val markdownInlineTextRenderer: (@Composable (Node, Modifier, TextAlign, TextStyle?) -> Unit)? = null,
) {
    /**
     * Looks up node::class and casts the stored IBlockRenderer<*> to IBlockRenderer<Node>. The
     * cast holds only while each map key is paired with a renderer for that same class, which the
     * map's types cannot check. An unregistered class returns null, and shouldSkipRender then
     * treats the node as drawn. getInlineNodeStringBuilder works the same way on the inline map.
     */
    @Suppress("UNCHECKED_CAST")
    fun getBlockRenderer(node: Node): IBlockRenderer<Node>? =
        blockRenderers[node::class] as IBlockRenderer<Node>?

    @Suppress("UNCHECKED_CAST")
    fun getInlineNodeStringBuilder(node: Node): IInlineNodeStringBuilder<Node>? =
        inlineNodeStringBuilders[node::class] as IInlineNodeStringBuilder<Node>?

    /** The node's block renderer decides; a node without one is drawn. */
    fun shouldSkipRender(childNode: Node): Boolean =
        getBlockRenderer(childNode)?.shouldSkipRender(childNode) ?: false

    /**
     * default is created once with the companion. copy() builds a new registry and leaves this
     * instance unchanged.
     */
    companion object {
        /**
         * Paragraph and Heading have entries in both maps: one gives the block renderer that lays
         * the node out, the other the builder for its inline text. Both list kinds, and both code
         * block kinds, get separate instances of the same renderer type. Strikethrough nodes come
         * from the commonmark GFM extension and only occur when the parser uses it.
         * LinkReferenceDefinition is mapped to an EmptyRenderer.
         */
        val default: RenderRegistry = RenderRegistry(
            blockRenderers = mapOf(
                Document::class to DocumentRenderer(),
                Paragraph::class to TextBlockRenderer(),
                Heading::class to TextBlockRenderer(),
                BulletList::class to ListBlockRenderer(),
                OrderedList::class to ListBlockRenderer(),
                ListItem::class to ListItemRenderer(),
                FencedCodeBlock::class to CodeBlockRenderer(),
                IndentedCodeBlock::class to CodeBlockRenderer(),
                BlockQuote::class to BlockQuoteRenderer(),
                LinkReferenceDefinition::class to EmptyRenderer(),
            ),
            inlineNodeStringBuilders = mapOf(
                Paragraph::class to ParagraphNodeStringBuilder(),
                Heading::class to HeadingNodeStringBuilder(),
                Emphasis::class to EmphasisNodeStringBuilder(),
                StrongEmphasis::class to StrongEmphasisNodeStringBuilder(),
                Strikethrough::class to StrikethroughNodeStringBuilder(),
                Code::class to CodeNodeStringBuilder(),
                Link::class to LinkNodeStringBuilder(),
                Image::class to ImageNodeStringBuilder(),
                SoftLineBreak::class to SoftLineBreakNodeStringBuilder(),
                HardLineBreak::class to HardLineBreakNodeStringBuilder(),
                HtmlInline::class to HtmlInlineNodeStringBuilder(),
            ),
        )
    }
}
