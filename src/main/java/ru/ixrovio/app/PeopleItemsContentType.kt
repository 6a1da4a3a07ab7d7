package ru.ixrovio.app

internal class PeopleItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException when index is out of range.
        return contentType(items[index])
    }
}
