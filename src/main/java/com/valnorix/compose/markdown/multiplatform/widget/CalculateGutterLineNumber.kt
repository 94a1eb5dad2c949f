package com.valnorix.compose.markdown.multiplatform.widget

/**
 * Provides mapping from visual line offsets to original line offsets.
 * Generates a list where each element indicates the original line number
 * for the corresponding visual line, or MIN_VALUE if it's a continuation.
 */
public fun interface CalculateGutterLineNumber {
    /**
     * Both lists are expected in ascending order, with every original line start also present as a
     * visual line start.
     */
    public operator fun invoke(originalLineStartOffset: List<Int>, visualLineStartOffset: List<Int>): List<Int>

    public companion object {
        public val defaultCalculateGutterLineNumber: CalculateGutterLineNumber =
            CalculateGutterLineNumber { originalLineStartOffset, visualLineStartOffset ->
                // next original line index
                var originalLineIdx = 0
                var end = -1

                // Store for each visual line the corresponding original line index, or MIN_VALUE if continuation
                buildList {
                    visualLineStartOffset.forEach {
                        // Example: original [0, 10], visual [0, 5, 10] gives [0, EMPTY_LINE_INDEX,
                        // 1]. After the last original line, end is Int.MAX_VALUE, so every later
                        // visual line is a continuation.
                        if (it > end) {
                            add(originalLineIdx)
                            originalLineIdx++
                            end = originalLineStartOffset.getOrNull(originalLineIdx)?.minus(1) ?: Int.MAX_VALUE
                        } else {
                            add(EMPTY_LINE_INDEX)
                        }
                    }
                }
            }

        public const val EMPTY_LINE_INDEX: Int = Int.MIN_VALUE
    }
}
