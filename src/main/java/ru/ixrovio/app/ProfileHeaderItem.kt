/*
 * Shows the header from one Profile snapshot: a heading, an optional public id, an avatar filling
 * the width at 220 dp tall, and the coin line.
 */
package ru.ixrovio.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Header item of the own profile: title, public id, avatar and coin balance. */
internal class ProfileHeaderItem(
    private val me: Profile,
    ) {
    @Composable
    fun LazyItemScope.Content() {
        Text(text = "Моя анкета", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // Only a positive publicId is shown; zero or a negative value hides the line.
        if (me.publicId > 0) {
            Text(
                text = "ID анкеты: ${me.publicId}",
                color = Link,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Avatar(
            me.avatarId,
            me.name,
            Modifier.fillMaxWidth().height(220.dp),
        )
        // The VIP suffix is added only when vip is true, so 40 coins with VIP gives "Монеты: 40 ·
        // VIP".
        Text(
            text = "Монеты: ${me.coins}" + if (me.vip) " · VIP" else "",
            color = Link,
            fontSize = 13.sp,
        )
    }
}
