/*
 * Summarizes one conversation: the other profile, last text and unread count.
 */
package ru.ixrovio.app

data class Convo(val other: Profile, val last: String, val unread: Int)
