/*
 * Shifts the source positions of a parsed subtree by fixed line and character offsets, recursing
 * depth-first through every descendant. Positions measured within one piece of text become
 * positions within the larger text that contains it.
 */
package com.valnorix.compose.markdown.multiplatform.streaming

import org.commonmark.node.Node
import org.commonmark.node.SourceSpan

// Shifts the source spans of this node and all its descendants by the given line and input offsets.
internal fun Node.rebaseSourceSpans(lineOffset: Int, inputOffset: Int) {
  val sourceSpans = this.sourceSpans
  if (sourceSpans.isNotEmpty()) {
    // Column indexes stay as they are; only line and input positions shift.
    setSourceSpans(
      sourceSpans.map { span ->
        SourceSpan.of(
          lineOffset + span.lineIndex,
          span.columnIndex,
          inputOffset + span.inputIndex,
          span.length
        )
      }
    )
  }
  // Descendants are rebased even when this node has no spans.
  var child = firstChild
  while (child != null) {
    child.rebaseSourceSpans(lineOffset, inputOffset)
    child = child.next
  }
}
