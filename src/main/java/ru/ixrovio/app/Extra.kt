package ru.ixrovio.app

/**
 * An extra page of the catalog: url is its slug for Api.extra, title its name in the More list.
 */
data class Extra(val url: String, val title: String)
