/*
 * Renders Markdown strings through MarkdownView inside a Compose test rule and checks the output
 * through the semantics tree: the text, span styles, and on-screen bounds of text nodes. Copy
 * clicks go to a recording action handler, so a test can read which node was copied. The other
 * tests call the parser, the gutter numbering, the syntax highlighter and the marker offset
 * directly, with no composition.
 */
package com.valnorix.compose.markdown.multiplatform

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.valnorix.compose.markdown.multiplatform.core.renders.BasicSyntaxHighlighter
import com.valnorix.compose.markdown.multiplatform.core.renders.FirstLineMetrics
import com.valnorix.compose.markdown.multiplatform.render.MarkdownParser
import com.valnorix.compose.markdown.multiplatform.render.childNodes
import com.valnorix.compose.markdown.multiplatform.style.CodeColors
import com.valnorix.compose.markdown.multiplatform.style.MarkdownTheme
import com.valnorix.compose.markdown.multiplatform.style.MarkerAlignment
import com.valnorix.compose.markdown.multiplatform.util.getMarkerText
import com.valnorix.compose.markdown.multiplatform.widget.CalculateGutterLineNumber
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class RenderCoreTest {
    @get:Rule
    val rule = createComposeRule()

    private val theme = MarkdownTheme.default
    /**
     * Holds every node passed to handleCopyClick. JUnit makes a new class instance for each test,
     * so each test starts with an empty list.
     */
    private val copied = mutableListOf<Node>()

    private fun show(content: String) {
        rule.setContent {
            MarkdownView(content, actionHandler = object : ActionHandler {
                override fun handleUrlClick(url: String, node: Node) = Unit
                override fun handleCopyClick(node: Node) { copied += node }
            })
        }
        // An empty substring matches any node that has text, so this waits up to five seconds for
        // the first text to appear.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Takes the first AnnotatedString of the first node whose text contains the part. Fails if no
     * node or more than one node matches.
     */
    private fun text(part: String): AnnotatedString =
        rule.onNodeWithText(part, substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].first()

    /**
     * Bounds are in root pixels. Convert them with dp before comparing them to theme values.
     */
    private fun bounds(part: String): Rect = rule.onNodeWithText(part, substring = true).fetchSemanticsNode().boundsInRoot

    private fun AnnotatedString.stylesAt(part: String): List<SpanStyle> {
        // Uses only the first match of part. A missing part gives -1, which no span covers, so the
        // result is an empty list.
        val at = text.indexOf(part)
        return spanStyles.filter { at >= it.start && at < it.end }.map { it.item }
    }

    /**
     * Divides pixels by screen density, so 16px at density 2 gives 8dp.
     */
    private fun dp(px: Float) = px / rule.density.density

    @Test
    fun inlineStyles() {
        show("*em* **strong** ~~del~~ `x`\\\nhard\nsoft<br>br")
        val text = text("strong")
        // Inline code is padded with a space on each side, which is why there are two spaces
        // before x. The backslash hard break and the br tag become newlines, and the soft break
        // becomes one space.
        assertEquals("em strong del  x \nhard soft\nbr", text.text)
        assertTrue(text.stylesAt("em").any { it.fontStyle == FontStyle.Italic })
        assertTrue(text.stylesAt("strong").any { it.fontWeight == FontWeight.Bold })
        assertTrue(text.stylesAt("del").any { it.textDecoration == TextDecoration.LineThrough })
        assertTrue(text.stylesAt(" x ").any { it.fontFamily == theme.code.fontFamily })
    }

    @Test
    fun headingsByLevel() {
        show("# Big\n\n###### Small")
        assertTrue(text("Big").stylesAt("Big").any { it.fontSize == theme.heading1.fontSize })
        assertTrue(text("Small").stylesAt("Small").any { it.fontSize == theme.heading6.fontSize })
    }

    @Test
    fun imagesShowAltTextElseDestination() {
        // An empty alt text falls back to the destination. Both images end up in a single text
        // node.
        show("![alt text](a.png) ![](b.png)")
        rule.onNodeWithText("alt text b.png").assertIsDisplayed()
    }

    @Test
    fun listsNestAndSpaceTightAndLoose() {
        show("- a\n  - nested\n\n1. one\n2. two\n\n---\n\n- loose1\n\n- loose2")
        assertTrue(bounds("nested").left > bounds("a").left)
        // Spacing is compared in dp with a 0.5 tolerance. Tight items are separated by the list
        // spacer, and loose items by the general block spacer.
        assertEquals(theme.listTheme.tightListSpacerHeight.value, dp(bounds("two").top - bounds("one").bottom), 0.5f)
        assertEquals(theme.spacerTheme.spacerHeight.value, dp(bounds("loose2").top - bounds("loose1").bottom), 0.5f)
    }

    @Test
    fun linkReferenceDefinitionLeavesOneGap() {
        // The reference definition draws nothing, so only one block spacer should separate the two
        // paragraphs.
        show("one\n\n[x]: https://example.org/x\n\nthree [link][x]")
        assertEquals(theme.spacerTheme.spacerHeight.value, dp(bounds("three").top - bounds("one").bottom), 0.5f)
    }

    @Test
    fun fencedCodeBlockHasLabelCopyLineNumbersAndHighlight() {
        show("```kotlin\nval x = 1\nreturn x\n```")
        rule.onNodeWithText("kotlin").assertIsDisplayed()
        // The gutter shows one number per source line, joined into a single text node.
        rule.onNodeWithText("1\n2").assertIsDisplayed()
        assertTrue(text("val x").stylesAt("val").any { it.color == theme.codeBlockTheme.codeColors.keyword })
        rule.onNodeWithText("Copy").performClick()
        // runOnIdle lets the click be handled before the check. The literal keeps the newline that
        // ends the last code line.
        rule.runOnIdle { assertEquals("val x = 1\nreturn x\n", (copied.single() as FencedCodeBlock).literal) }
    }

    @Test
    fun indentedCodeBlockIsLabelledText() {
        // An indented block has no info string, yet it still gets a label.
        show("    plain code")
        rule.onNodeWithText("Text").assertIsDisplayed()
        rule.onNodeWithText("plain code", substring = true).assertIsDisplayed()
    }

    @Test
    fun blockQuoteRendersListInsideItsBox() {
        show("> - quoted item")
        // Inside the quote's border and padding, and behind the item's marker.
        assertTrue(dp(bounds("quoted item").left) > theme.blockQuoteTheme.borderWidth.value + 12f)
    }

    @Test
    fun markerTextFollowsListKindStartAndDelimiter() {
        val parser = MarkdownParser(markdownRenderConfig())
        // The first child of the document is the list, and each of its children is a ListItem.
        fun markers(md: String) = parser.parse(md, false).firstChild.childNodes().map { (it as ListItem).getMarkerText() }
        assertEquals(listOf("3)", "4)"), markers("3) a\n4) b"))
        // Numbering counts up from the start number, so a second "1." is shown as "2.".
        assertEquals(listOf("1.", "2."), markers("1. a\n1. b"))
        assertEquals(listOf("•"), markers("- a"))
    }

    @Test
    fun gutterNumbersOnlyFirstVisualLineOfWrappedLine() {
        val empty = CalculateGutterLineNumber.EMPTY_LINE_INDEX
        val numbers = CalculateGutterLineNumber.defaultCalculateGutterLineNumber(listOf(0, 10), listOf(0, 5, 10, 14))
        assertEquals(listOf(0, empty, 1, empty), numbers)
    }

    @Test
    fun highlighterColoursEachTokenClassAndKeepsText() {
        val colors = CodeColors()
        val code = "@Ann val s = \"str\" // note\nFoo 42 plain"
        // The Text node is only passed through with the code. The output text must match the input
        // exactly.
        val result = BasicSyntaxHighlighter(colors).annotate(code, "kotlin", org.commonmark.node.Text(code))
        assertEquals(code, result.text)
        fun colorOf(part: String) = result.stylesAt(part).map { it.color }
        assertEquals(listOf(colors.annotation), colorOf("@Ann"))
        assertEquals(listOf(colors.keyword), colorOf("val"))
        assertEquals(listOf(colors.string), colorOf("\"str\""))
        assertEquals(listOf(colors.comment), colorOf("// note"))
        assertEquals(listOf(colors.type), colorOf("Foo"))
        assertEquals(listOf(colors.number), colorOf("42"))
        // Plain identifiers get no coloured span at all, not a default colour.
        assertEquals(emptyList<Any>(), colorOf("plain"))
    }

    @Test
    fun markerOffsetAlignsTopOrBaseline() {
        // A density of 1 makes pixels and dp equal, so the metrics numbers can be compared
        // directly.
        val measurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
        val marker = measurer.measure("1.")
        val metrics = FirstLineMetrics(top = 10f, bottom = 40f, baseline = 35f)
        // With Top alignment, the offset plus the top of the marker's first line lands on
        // metrics.top, which is 10.
        assertEquals(10f, metrics.computeMarkerYOffset(marker, MarkerAlignment.Top) + marker.getLineTop(0), 0.01f)
        // With Baseline alignment, the offset lines the marker's baseline up with 35, giving 35
        // minus marker.firstBaseline.
        assertEquals(35f - marker.firstBaseline, metrics.computeMarkerYOffset(marker, MarkerAlignment.Baseline), 0.01f)
    }
}
