package ru.ixrovio.app

/** Sends [gift] to [person] and passes the refreshed own profile to [onMe]. */
internal class PersonGiftSendCoroutine(
    private val person: Profile,
    private val gift: Gift,
    private val onMe: (Profile) -> Unit,
    ) {
    /**
     * Api.me() is requested only after sendGift returns, so a failed send never calls onMe.
     */
    suspend fun run() {
        Api.sendGift(person.userId, gift.id)
        onMe(Api.me())
    }
}
