package ru.ixrovio.app

// Default content type for the people grid items: always null.

internal object PeopleItemsNoContentType : (Any?) -> Any? {
    /**
     * Null gives every people item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
