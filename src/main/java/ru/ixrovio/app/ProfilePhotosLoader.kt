package ru.ixrovio.app

import androidx.compose.runtime.MutableState

/** Loads the own photos into [photosState]. */
internal class ProfilePhotosLoader(
    private val photosState: MutableState<List<Int>>,
    ) {
    suspend fun run() {
        // This replaces the whole list. If Api.photos() throws, the previous list stays.
        photosState.value = Api.photos()
    }
}
