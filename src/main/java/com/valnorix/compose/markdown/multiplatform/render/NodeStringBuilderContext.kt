/*
 * Collects what an inline markdown string builder needs from the current composition into one
 * NodeStringBuilderContext. rememberNodeStringBuilderContext reads composition locals and
 * remembered objects, and merges the caller's text style over the ambient one. It groups these
 * values into layout, style and system sub-contexts, next to the parser and render dependencies.
 * The result is remembered against all of those inputs, so recompositions reuse the same instance
 * until any input changes. It must be called from a composable, since most of its values come from
 * composition locals.
 */
package com.valnorix.compose.markdown.multiplatform.render

import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.valnorix.compose.markdown.multiplatform.config.currentParser
import com.valnorix.compose.markdown.multiplatform.config.currentRenderDependencies
import kotlinx.coroutines.CoroutineScope

/**
 * Remember the context of the NodeStringBuilder.
 * @param textSizeConstraints the text size constraints.
 * @param textAlign the text alignment.
 * @param textStyle the text style.
 */
@Composable
fun rememberNodeStringBuilderContext(
    textSizeConstraints: TextSizeConstraints,
    textAlign: TextAlign,
    textStyle: TextStyle? = null,
): NodeStringBuilderContext {

    val density = LocalDensity.current
    // rememberTextMeasurer keeps the same measurer across recompositions, so this key does not by
    // itself rebuild the context.
    val textMeasurer = rememberTextMeasurer()
    val systemContentColor = LocalContentColor.current
    val systemSelectionColor = LocalTextSelectionColors.current
    val systemTextStyle = LocalTextStyle.current
    val systemLayoutDirection = LocalLayoutDirection.current
    // Focus, clipboard, URI handler, haptics, keyboard and the scope below are grouped later into
    // SystemContext.
    val systemFocus = LocalFocusManager.current
    
    
    val systemClipboard = LocalClipboard.current
    val systemUriHandler = LocalUriHandler.current
    
    
    val systemHaptic = LocalHapticFeedback.current
    val systemFontFamilyResolver = LocalFontFamilyResolver.current
    // This local can be null, which is why SystemContext.keyboard is nullable.
    val systemKeyboard = LocalSoftwareKeyboardController.current
    // This scope is cancelled when this call leaves composition, so work launched through
    // SystemContext.coroutineScope ends with the rendered text.
    val systemScope = rememberCoroutineScope()
    val parser : MarkdownParser = currentParser()
    val renderDeps = currentRenderDependencies()
    // Fields set in textStyle override the ambient style. When textStyle is null, merge returns
    // the ambient style unchanged.
    val mergedTextStyle = systemTextStyle.merge(textStyle)

    // Keys are compared by equality, so an equal merged style or an equal dependency map keeps the
    // old context. Any key that differs, such as a new textAlign, builds a fresh context.
    return remember(
        density,
        textMeasurer,
        textSizeConstraints,
        textAlign,
        systemContentColor,
        systemSelectionColor,
        mergedTextStyle,
        systemFontFamilyResolver,
        systemLayoutDirection,
        systemClipboard,
        systemUriHandler,
        systemHaptic,
        systemKeyboard,
        systemFocus,
        systemScope,
        parser,
        renderDeps,
    ) {
        // All fields are fixed at construction, so holders of this instance see the values from
        // the composition that created it until a key changes.
        NodeStringBuilderContext(
            parser = parser,
            layoutContext = TextLayoutContext(
                density = density,
                textMeasurer = textMeasurer,
                textAlign = textAlign,
                textSizeConstraints = textSizeConstraints
            ),
            styleContext = TextStyleContext(
                contentColor = systemContentColor,
                textSelectionColors = systemSelectionColor,
                textStyle = mergedTextStyle,
                fontFamilyResolver = systemFontFamilyResolver,
                layoutDirection = systemLayoutDirection,
            ),
            systemContext = SystemContext(
                clipboard = systemClipboard,
                uriHandler = systemUriHandler,
                haptics = systemHaptic,
                keyboard = systemKeyboard,
                focusManager = systemFocus,
                coroutineScope = systemScope
            ),
            renderDependencies = renderDeps
        )
    }

}

/**
 * What an inline string builder may need beyond the node: the parser, the text's layout and style,
 * platform services, and the caller's render dependencies.
 */
class NodeStringBuilderContext(
    val parser: MarkdownParser,
    val layoutContext: TextLayoutContext,
    val styleContext: TextStyleContext,
    val systemContext: SystemContext,
    val renderDependencies: Map<String, Any>,
)

/**
 * Groups the measuring inputs: the density for unit conversion, the retained measurer, the
 * alignment and the size constraints, each passed as given.
 */
class TextLayoutContext(
    val density: Density,
    val textMeasurer: TextMeasurer,
    val textAlign: TextAlign,
    val textSizeConstraints: TextSizeConstraints,
)

/**
 * Holds the ambient colours, the merged text style, the font resolver and the layout direction, as
 * captured when the context was built.
 */
class TextStyleContext(
    val contentColor: Color,
    val textSelectionColors: TextSelectionColors,
    val textStyle: TextStyle,
    val fontFamilyResolver: FontFamily.Resolver,
    val layoutDirection: LayoutDirection,
)

/**
 * Holds the platform services taken from composition locals, plus a coroutine scope tied to the
 * composition.
 */
class SystemContext(
    val clipboard: Clipboard,
    val uriHandler: UriHandler,
    val haptics: HapticFeedback,
    val keyboard: SoftwareKeyboardController?,
    val focusManager: FocusManager,
    val coroutineScope: CoroutineScope,
)
