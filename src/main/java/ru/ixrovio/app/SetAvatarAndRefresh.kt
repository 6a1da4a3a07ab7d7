/*
 * Sets the avatar by id, then fetches the profile again and passes it to onMe.
 */
package ru.ixrovio.app

suspend fun setAvatarAndRefresh(id: Int, onMe: (Profile) -> Unit) {
    Api.setAvatar(id); onMe(Api.me())
}
