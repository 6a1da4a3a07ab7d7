package ru.ixrovio.app

internal class MoreExtraItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // p1 must be a valid index into items.
        return contentType.invoke(items[p1])
    }
}
