package ru.ixrovio.app

internal object PeopleProfileKey : (Profile) -> Any {
    override fun invoke(p1: Profile): Any {
        // userId is the lazy key, so two profiles with the same userId make the grid throw.
        return p1.userId
    }
}
