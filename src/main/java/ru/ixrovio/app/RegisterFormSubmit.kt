package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Регистрирует пользователя по полям формы в фоновом потоке; при успехе вызывает onOk,
 * при ошибке пишет её текст в err. В конце снимает флаг занятости.
 */
suspend fun registerFormSubmit(
    onOk: (Profile) -> Unit,
    login: MutableState<String>,
    pass: MutableState<String>,
    city: MutableState<String>,
    region: MutableState<String>,
    age: MutableState<String>,
    gender: MutableState<String>,
    err: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    // runCatching catches every failure, so busy is always reset below; a failure without a
    // message shows the generic text.
    runCatching {
        withContext(Dispatchers.IO) {
            // An empty or non-numeric age is sent as 0.
            Api.register(
                login.value, pass.value, city.value, region.value,
                age.value.toIntOrNull() ?: 0, gender.value
            )
        }
    }.onSuccess { onOk(it) }
        .onFailure { err.value = it.message ?: "Ошибка" }
    busy.value = false
}
