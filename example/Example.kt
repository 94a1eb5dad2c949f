/*
 * Desktop demo that reads the Markdown file named on the command line and shows it in a window in
 * one of three ways. With --lazy the text goes to LazyMarkdownView, and its loading and error
 * callbacks print. With --stream a coroutine feeds MarkdownView a growing prefix line by line with
 * isStreaming true, then the full text with it false. Otherwise MarkdownView gets the whole text
 * inside a scrolling column. One ActionHandler serves all three and prints clicked links and
 * copied code to standard output.
 */
package com.valnorix.compose.markdown.multiplatform.example

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.valnorix.compose.markdown.multiplatform.ActionHandler
import com.valnorix.compose.markdown.multiplatform.LazyMarkdownView
import com.valnorix.compose.markdown.multiplatform.MarkdownView
import kotlinx.coroutines.delay
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Node
import java.io.File
import kotlin.system.exitProcess

/**
 * Example: renders the Markdown file named by its argument in a window.
 * `--lazy` renders it through LazyMarkdownView, `--stream` hands it to MarkdownView a line at a time.
 */
fun main(args: Array<String>) {
    // The first argument that does not start with "--" is the file, so flags may come before or
    // after it.
    val path = args.firstOrNull { !it.startsWith("--") }
    val text = path?.let { runCatching { File(it).readText() }.getOrNull() }
    // A missing argument and an unreadable file both end with exit status 2. exitProcess returns
    // Nothing, so text is non-null from here on.
    if (text == null) {
        System.err.println(if (path == null) "usage: Example [--lazy|--stream] FILE.md" else "cannot read $path")
        exitProcess(2)
    }
    val handler = object : ActionHandler {
        override fun handleUrlClick(url: String, node: Node) = println("url: $url")

        override fun handleCopyClick(node: Node) {
            // Only fenced and indented code blocks have a literal; any other node prints an empty
            // copy.
            val code = (node as? FencedCodeBlock)?.literal ?: (node as? IndentedCodeBlock)?.literal
            println("copy: ${code.orEmpty().trimEnd('\n')}")
        }
    }
    application {
        Window(onCloseRequest = ::exitApplication, title = path) {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    val modifier = Modifier.padding(16.dp)
                    // --lazy is tested first, so it wins when both flags are given.
                    when {
                        "--lazy" in args -> LazyMarkdownView(
                            text,
                            modifier.fillMaxSize(),
                            actionHandler = handler,
                            onLoadingChanged = { println("loading: $it") },
                            onError = { System.err.println("error: $it") },
                        )

                        "--stream" in args -> {
                            var shown by remember { mutableStateOf("") }
                            var streaming by remember { mutableStateOf(true) }
                            LaunchedEffect(Unit) {
                                for (line in text.lines()) {
                                    // Lines are joined with \n, so for "a\nb" the view shows "a",
                                    // then "a\nb" 100 ms later.
                                    shown += if (shown.isEmpty()) line else "\n$line"
                                    delay(100)
                                }
                                // lines() also splits on \r\n, so the rebuilt prefix can differ
                                // from text. This assignment restores text exactly, and clearing
                                // streaming makes MarkdownView parse it once more in full.
                                shown = text
                                streaming = false
                            }
                            // MarkdownView lays out the whole document, so scrolling comes from
                            // this column.
                            Column(Modifier.verticalScroll(rememberScrollState())) {
                                MarkdownView(shown, modifier, actionHandler = handler, isStreaming = streaming)
                            }
                        }

                        else -> Column(Modifier.verticalScroll(rememberScrollState())) {
                            MarkdownView(text, modifier, actionHandler = handler)
                        }
                    }
                }
            }
        }
    }
}
