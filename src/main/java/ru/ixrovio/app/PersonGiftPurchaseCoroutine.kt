package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends the gift on the IO dispatcher and stores any failure message in [errState]. */
internal class PersonGiftPurchaseCoroutine(
    private val person: Profile,
    private val gift: Gift,
    private val onMe: (Profile) -> Unit,
    private val errState: MutableState<String>,
    ) {
    suspend fun run() {
        val error = runCatching {
            // onMe is also invoked on the IO dispatcher, because it runs inside this context.
            withContext(Dispatchers.IO) {
                PersonGiftSendCoroutine(person, gift, onMe).run()
            }
        }.exceptionOrNull()
        // A failure without a message stores an empty string. Success leaves any earlier error in
        // place.
        if (error != null) errState.value = error.message ?: ""
    }
}
