/*
 * Returns the content type of the item found at index in items.
 */
package ru.ixrovio.app

internal class MoreItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
