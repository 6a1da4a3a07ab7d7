/*
 * Declines the request in r by answering its id with false.
 */
package ru.ixrovio.app

import org.json.JSONObject

fun rejectZags(r: JSONObject) {
    Api.answerZags(r.optInt("id"), false)
}
