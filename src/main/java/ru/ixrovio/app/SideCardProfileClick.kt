/*
 * Click handler that calls onGo with "profile" and an empty second argument.
 */
package ru.ixrovio.app

class SideCardProfileClick(val onGo: (String, String) -> Unit) : () -> Unit {
    override fun invoke() {
        onGo("profile", "")
    }
}
