package ru.ixrovio.app

internal class MoreExtraItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        // Throws IndexOutOfBoundsException for an index outside the items.
        return key.invoke(items[p1])
    }
}
