/*
 * Field labelled Город shows city's value, and its change callback writes every new string back
 * into city.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class EventsCityItem(private val city: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Field("Город", city.value) { city.value = it }
    }
}
