/*
 * Maps a list index to the content type computed for items[index].
 */
package ru.ixrovio.app

class ItemContentTypeAdapter(
    private val contentType: (Profile) -> Any?,
    private val items: List<Profile>,
) : (Int) -> Any? { override fun invoke(index: Int) = contentType(items[index]) }
