/*
 * Draws the document root by handing its children to MarkdownChildren, stacked from the top. The
 * caller's modifier goes only on the wrap-content container, and each child gets a plain Modifier
 * from the factory.
 */
package com.valnorix.compose.markdown.multiplatform.core.renders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valnorix.compose.markdown.multiplatform.render.IBlockRenderer
import com.valnorix.compose.markdown.multiplatform.render.MarkdownChildren
import org.commonmark.node.Document

/**
 * Renders the root [Document] node as a vertical column of its children.
 */
class DocumentRenderer : IBlockRenderer<Document> {

    @Composable
    override fun Invoke(node: Document, modifier: Modifier) {
        MarkdownChildren(
            parent = node,
            modifier = modifier.wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            childModifierFactory = { Modifier },
        )
    }

}
