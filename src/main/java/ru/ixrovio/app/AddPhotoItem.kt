/*
 * Renders a lazy-list entry as a button that opens a content picker; the launcher's own callback
 * handles the chosen Uri.
 */
package ru.ixrovio.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AddPhotoItem(
    private val pick: ManagedActivityResultLauncher<String, Uri?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        OrangeBtn("Добавить фото", enabled = true, onClick = { pick.launch("image/*") })
    }
}
