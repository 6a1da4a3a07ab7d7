package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Выход из аккаунта, сброс профиля и переход на welcome (me очищается ДО go).
 */
suspend fun logoutToWelcome(
    me: MutableState<Profile?>,
    route: MutableState<String>,
    arg: MutableState<String>,
) {
    // If logout throws, the exception propagates and me and route stay unchanged.
    withContext(Dispatchers.IO) { Api.logout() }
    me.value = null
    go(route, arg, "welcome")
}
