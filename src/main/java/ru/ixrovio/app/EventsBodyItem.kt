/*
 * Field labelled Описание shows body's value, and its change callback writes every new string back
 * into body.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class EventsBodyItem(private val body: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Field("Описание", body.value) { body.value = it }
    }
}
