package ru.ixrovio.app

internal class MoreItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException when index is outside the items' indices.
        return key(items[index])
    }
}
