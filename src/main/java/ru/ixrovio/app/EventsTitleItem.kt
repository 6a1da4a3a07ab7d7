/*
 * Field labelled Название shows title's value, and its change callback writes every new string
 * back into title.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class EventsTitleItem(private val title: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Field("Название", title.value) { title.value = it }
    }
}
