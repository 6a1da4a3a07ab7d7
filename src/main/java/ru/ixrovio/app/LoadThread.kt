/*
 * Fetches the message thread with otherId from Api.thread, passing me.userId.
 */
package ru.ixrovio.app

suspend fun loadThread(otherId: String, me: Profile): List<Msg> = Api.thread(otherId, me.userId)
