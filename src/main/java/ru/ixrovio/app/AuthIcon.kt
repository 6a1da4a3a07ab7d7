/*
 * Holds one authority icon entry with an id, title, integer cost and color string.
 */
package ru.ixrovio.app

data class AuthIcon(val id: String, val title: String, val cost: Int, val color: String)
