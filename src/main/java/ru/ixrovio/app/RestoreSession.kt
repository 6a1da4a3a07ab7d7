package ru.ixrovio.app

import androidx.compose.runtime.MutableState

/**
 * Тихое восстановление сессии при старте: загружает каталог и, если сессия есть,
 * профиль пользователя; при ошибке загрузки профиля сессия сбрасывается.
 */
fun restoreSession(me: MutableState<Profile?>) {
    // A failed catalog load is ignored and does not stop session restore.
    runCatching { Api.catalog() }
    if (Api.hasSession()) {
        runCatching { me.value = Api.me() }.onFailure { Api.clearSession() }
    }
}
