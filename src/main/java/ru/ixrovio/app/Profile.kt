/*
 * Holds one user's profile as an immutable value: identity, personal details, coins, VIP status,
 * rating and moderation state, with no logic of its own.
 */
package ru.ixrovio.app

/**
 * As a data class, equality compares every field, so changing any single value means creating a
 * new instance with copy().
 */
data class Profile(
    val userId: String,
    val publicId: Int,
    val name: String,
    val age: Int,
    val city: String,
    val gender: String,
    val about: String,
    val lookingFor: String,
    val coins: Int,
    val vip: Boolean,
    val authorityIcons: List<String>,
    val rating: Int,
    val status: String,
    val country: String,
    val region: String,
    val interests: String,
    // Аватарка; может отсутствовать (null).
    val avatarId: Int?,
    val isAdmin: Boolean,
    // Аккаунт заблокирован
    val isBanned: Boolean,
    val banReason: String,
    // Число непрочитанных жалоб
    val unreadReports: Int
)
