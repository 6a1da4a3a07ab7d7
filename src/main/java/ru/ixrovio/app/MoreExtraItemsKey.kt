/*
 * Maps an index to the key computed from the item there.
 */
package ru.ixrovio.app

internal class MoreExtraItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
