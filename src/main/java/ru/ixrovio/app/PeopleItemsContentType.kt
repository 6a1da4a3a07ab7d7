package ru.ixrovio.app

internal class PeopleItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // Throws IndexOutOfBoundsException when p1 is out of range.
        return contentType.invoke(items[p1])
    }
}
