package ru.ixrovio.app

/** Ключ элемента списка — userId профиля. */
object ProfileUserId : (Profile) -> String { override fun invoke(p: Profile) = p.userId }
