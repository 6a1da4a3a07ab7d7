/*
 * Gives code in this module a suspending shortcut that returns Api.zagsIncoming()'s list as is.
 */
package ru.ixrovio.app

import org.json.JSONObject

/**
 * Callable only from a coroutine or another suspend function.
 */
internal suspend fun zagsIncoming(): List<JSONObject> = Api.zagsIncoming()
