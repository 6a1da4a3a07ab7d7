package ru.ixrovio.app

internal class MoreItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        // Throws IndexOutOfBoundsException when p1 is outside the items' indices.
        return key.invoke(items[p1])
    }
}
