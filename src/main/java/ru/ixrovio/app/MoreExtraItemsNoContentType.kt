package ru.ixrovio.app

// Default content type for the MoreScreen extra items: always null.

internal object MoreExtraItemsNoContentType : (Any?) -> Any? {
    /**
     * Returning null means all extra items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
