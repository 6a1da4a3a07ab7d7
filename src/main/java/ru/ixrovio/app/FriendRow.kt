/*
 * Holds one friend row with an id, name, status text and incoming flag.
 */
package ru.ixrovio.app

data class FriendRow(val id: String, val name: String, val status: String, val incoming: Boolean)
