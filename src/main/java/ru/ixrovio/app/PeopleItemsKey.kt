package ru.ixrovio.app

internal class PeopleItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // index must lie within items, or this throws.
        return key(items[index])
    }
}
