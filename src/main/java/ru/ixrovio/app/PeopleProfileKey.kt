/*
 * Uses a profile's userId as its key, so equal userIds give equal keys.
 */
package ru.ixrovio.app

internal object PeopleProfileKey : (Profile) -> Any {
    override fun invoke(profile: Profile): Any {
        return profile.userId
    }
}
