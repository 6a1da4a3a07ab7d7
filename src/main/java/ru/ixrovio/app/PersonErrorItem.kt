package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** List item showing the current error message in [BrandDark]. */
internal class PersonErrorItem(
    private val errState: MutableState<String>,
    ) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading errState.value here recomposes the item whenever a purchase stores a new
        // message. An empty string shows an empty Text.
        Text(text = errState.value, color = BrandDark)
    }
}
