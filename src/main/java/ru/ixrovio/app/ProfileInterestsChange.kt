/*
 * Callback that replaces the interests state with each new text value.
 */
package ru.ixrovio.app

import androidx.compose.runtime.MutableState

/** Stores edited interests text in [interestsState]. */
internal class ProfileInterestsChange(
    private val interestsState: MutableState<String>,
    ) : (String) -> Unit {
    override operator fun invoke(value: String) {
        interestsState.value = value
    }
}
