/*
 * Chooses the auth card's body from a route string. "register" and "login" show the matching form,
 * and each form's switch callback calls go with the other route. Any other route shows two start
 * buttons and intro text. onOk is passed straight to whichever form is shown, so the caller gets
 * the resulting Profile.
 */
package ru.ixrovio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card content of the auth flow: the register or login form by route, otherwise the start buttons and intro text. */
@Composable
fun ColumnScope.AuthFlowCardContent(
    route: String,
    go: (String) -> Unit,
    onOk: (Profile) -> Unit,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        // Matching is by exact string, so an empty, unknown or differently cased route falls
        // through to the start view.
        when (route) {
            "register" -> RegisterForm({ go("login") }, onOk)
            "login" -> LoginForm({ go("register") }, onOk)
            else -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The buttons only call go; the card changes only when the caller passes back
                    // a new route.
                    OrangeBtn("Войти", true, false, { go("login") })
                    OrangeBtn("Регистрация", false, false, { go("register") })
                }
                Text(
                    "Знакомьтесь, общайтесь, флиртуйте. Анкета, сообщения, гости, подарки, VIP и ЗАГС — как раньше, без игр.",
                    fontSize = 14.sp,
                )
            }
        }
    }
}
