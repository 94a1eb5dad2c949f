package com.valnorix.compose.markdown.multiplatform.streaming

import com.valnorix.compose.markdown.multiplatform.config.MarkdownRenderConfig
import org.commonmark.node.Node

/**
 * Markdown parser that is told whether the content is still being streamed.
 */
interface StreamingMarkdownParser {
  /**
   * Content may still be incomplete while isStreaming is true; the result covers it anyway.
   */
  fun parse(content: String, isStreaming: Boolean): Node

  val markdownRenderConfig: MarkdownRenderConfig
}
