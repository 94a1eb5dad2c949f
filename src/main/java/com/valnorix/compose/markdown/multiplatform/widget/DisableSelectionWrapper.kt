package com.valnorix.compose.markdown.multiplatform.widget

import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

/**
 * A composable that conditionally disables text selection.
 *
 * @param disableSelection When true, selection is disabled. When false, selection is enabled (content rendered normally).
 * @param content The content to be displayed.
 */
@Composable
public fun DisableSelectionWrapper(disableSelection: Boolean, content: @Composable () -> Unit) {
    // Flipping disableSelection changes the group key, so content is rebuilt and its remembered state is
    // dropped rather than carried across.
    key(disableSelection) {
        if (disableSelection) {
            DisableSelection(content)
        } else {
            content()
        }
    }
}
