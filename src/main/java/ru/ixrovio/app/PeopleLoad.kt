package ru.ixrovio.app

import kotlinx.coroutines.CoroutineScope

// Loads the people list by running the supplied loader.
internal suspend fun CoroutineScope.peopleLoad(loader: suspend () -> List<Profile>): List<Profile> = loader()
