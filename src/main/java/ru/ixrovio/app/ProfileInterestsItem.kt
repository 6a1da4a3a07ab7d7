/*
 * Binds an editable interests field in a lazy list to a shared MutableState, so every holder of
 * that state sees each edit at once.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class ProfileInterestsItem(
    private val interestsState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val interests = interestsState.value
        // remember keeps one lambda across recompositions, so Field receives a stable onChange
        // instead of a new instance every time.
        val onInterestsChange = remember { { v: String -> interestsState.value = v } }
        Field("Интересы", interests, onChange = onInterestsChange)
    }
}
