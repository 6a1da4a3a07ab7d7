/*
 * Maps an index to the content type of the item at that position.
 */
package ru.ixrovio.app

internal class MoreExtraItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // index must lie within items.
        return contentType(items[index])
    }
}
