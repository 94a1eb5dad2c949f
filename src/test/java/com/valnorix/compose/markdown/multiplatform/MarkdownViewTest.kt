/*
 * UI tests for MarkdownView. They cover default rendering, a theme spacer reaching the layout,
 * link clicks reaching the action handler, placeholders for node kinds with no inline builder, and
 * block reuse while streaming. Each test composes the view and waits for text to appear before
 * asserting.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import com.valnorix.compose.markdown.multiplatform.render.RenderRegistry
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import com.valnorix.compose.markdown.multiplatform.style.SpacerTheme
import com.valnorix.compose.markdown.multiplatform.util.nodeTextContent
import org.commonmark.node.Emphasis
import org.commonmark.node.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test

class MarkdownViewTest {
    @get:Rule
    val rule = createComposeRule()

    private fun show(content: String, config: MarkdownRenderConfig = markdownRenderConfig(), handler: ActionHandler? = null) {
        rule.setContent { MarkdownView(content, markdownRenderConfig = config, actionHandler = handler) }
        // hasText("", substring = true) matches any node that has text, so this waits for the
        // first rendered text.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun defaultConfigShowsText() {
        show("# Title\n\nSome *text* here.")
        rule.onNodeWithText("Title").assertIsDisplayed()
        // The emphasised word is part of the same paragraph text, without its asterisks.
        rule.onNodeWithText("Some text here.").assertIsDisplayed()
    }

    @Test
    fun customThemeReachesRenderers() {
        val config = markdownRenderConfig {
            markdownTheme(MarkdownTheme(spacerTheme = SpacerTheme(spacerHeight = 40.dp)))
        }
        show("first\n\nsecond", config)
        val first = rule.onNodeWithText("first").fetchSemanticsNode().boundsInRoot
        val second = rule.onNodeWithText("second").fetchSemanticsNode().boundsInRoot
        // Converts the pixel gap between the two paragraphs to dp. It must equal the 40 dp spacer
        // within half a dp.
        assertEquals(40f, (second.top - first.bottom) / rule.density.density, 0.5f)
    }

    @Test
    fun linkClickReachesActionHandler() {
        val clicked = mutableListOf<String>()
        show("[open](https://example.com/a)", handler = object : ActionHandler {
            override fun handleUrlClick(url: String, node: Node) { clicked += url }
            override fun handleCopyClick(node: Node) = Unit
        })
        rule.onNodeWithText("open").performClick()
        // The handler must receive the link's destination URL, not its label.
        rule.runOnIdle { assertEquals(listOf("https://example.com/a"), clicked) }
    }

    @Test
    fun showNotSupportedSwitchesPlaceholderAndText() {
        val default = RenderRegistry.default
        // Only Emphasis loses its builder; every other entry stays as in the default.
        val registry = default.copy(inlineNodeStringBuilders = default.inlineNodeStringBuilders - Emphasis::class)
        var shown by mutableStateOf(true)
        rule.setContent {
            MarkdownView(
                "a *b* c",
                markdownRenderConfig = markdownRenderConfig { renderRegistry(registry); showNotSupported(shown) }
            )
        }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("a ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // With showNotSupported on, the emphasised node reads as the placeholder "[Unsupported:
        // Emphasis]" inside the paragraph.
        rule.onNodeWithText("a [Unsupported: Emphasis] c").assertIsDisplayed()
        shown = false
        // Turning the flag off at runtime must recompose to the plain text "a b c".
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("a b c")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun streamingKeepsCompleteBlocksAcrossRecompositions() {
        val documents = mutableListOf<Node>()
        // The content renderer override draws nothing and only records each document it receives,
        // so the test can inspect the parsed trees.
        val registry = RenderRegistry.default.copy(markdownContentRenderer = { node, _ -> documents += node })
        var content by mutableStateOf("# Title\n\nfirst")
        rule.setContent {
            MarkdownView(content, markdownRenderConfig = markdownRenderConfig { renderRegistry(registry) }, isStreaming = true)
        }
        rule.waitUntil(5_000) { documents.isNotEmpty() }
        val title = documents.last().firstChild
        content += " and more"
        // Appending text changes only the last paragraph, which must read "first and more" once
        // re-parsed.
        rule.waitUntil(5_000) { documents.last().lastChild?.let(::nodeTextContent) == "first and more" }
        // The heading block must be the very same node object as before the edit.
        assertSame(title, documents.last().firstChild)
    }
}
