/*
 * Calls onGo with the fixed first argument "person" and the profile's userId.
 */
package ru.ixrovio.app

internal class PeopleOpenAction(private val onGo: (String, String) -> Unit, private val p: Profile) : () -> Unit {
    override fun invoke() {
        onGo("person", p.userId)
    }
}
