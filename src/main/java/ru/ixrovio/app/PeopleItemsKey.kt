package ru.ixrovio.app

internal class PeopleItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        // p1 must index into items, or this throws.
        return key.invoke(items[p1])
    }
}
