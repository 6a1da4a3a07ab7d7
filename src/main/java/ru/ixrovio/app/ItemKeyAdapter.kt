/*
 * Maps a list index to the key computed for items[index].
 */
package ru.ixrovio.app

class ItemKeyAdapter(
    private val key: (Profile) -> Any?,
    private val items: List<Profile>,
) : (Int) -> Any? { override fun invoke(index: Int) = key(items[index]) }
