package com.valnorix.compose.markdown.multiplatform

/**
 * Helper class to provide custom keys for list items based on their index.
 *
 * @property key Function to generate a key from index and item.
 * @property items List of items for which keys are generated.
 */
class ItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {
    /**
     * Generates a key for the item at [index].
     *
     * @param index The index of the item.
     * @return The generated key.
     */
    override fun invoke(index: Int): Any? {
        // An index outside items throws. Both index and item are passed, so a key may depend on
        // position.
        return key(index, items[index])
    }
}
