package ru.ixrovio.app

// Default content type for the MoreScreen pair items: always null.

internal object MoreItemsNoContentType : (Any?) -> Any? {
    /**
     * A null content type puts every item in one reuse pool.
     */
    override fun invoke(item: Any?): Any? = null
}
