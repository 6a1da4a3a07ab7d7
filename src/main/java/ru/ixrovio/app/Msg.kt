/*
 * Holds one message with sender and recipient ids, body, timestamp string and mine flag.
 */
package ru.ixrovio.app

data class Msg(val id: Int, val fromId: String, val toId: String, val body: String, val createdAt: String, val mine: Boolean)
