/*
 * UI tests of the own profile: saving edited fields, loading a profile that is not there, and
 * adding a photo that becomes the avatar, with the image served through Robolectric's content
 * resolver and the picker result fed back by hand.
 */
package ru.ixrovio.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

class ProfileTest : AppTest() {
    @Test
    fun profileSavesTheChangedFieldsAndKeepsTheRest() {
        register()
        open("Моя анкета")
        waitText("Моя анкета")
        type("Имя / логин", "Пётр")
        tap("Химки")
        type("Интересы", "шахматы")
        tap("Сохранить")
        waitText("Сохранено")
        val saved = me!!
        // Region, age and gender were never edited, so they must come back as registered.
        assertEquals(listOf("Пётр", "Химки", "Московская область", 30, "male", "шахматы"),
            listOf(saved.name, saved.city, saved.region, saved.age, saved.gender, saved.interests))
    }

    @Test
    fun profileNotLoadedLoadsOnRequest() {
        register()
        open("Моя анкета")
        // Clearing me on the UI thread brings up the not-loaded state with its load button.
        compose.runOnUiThread { me = null }
        tap("Загрузить профиль")
        waitText("Сохранить")
    }

    @Test
    fun addedPhotoBecomesTheAvatar() {
        register()
        open("Моя анкета")
        val image = byteArrayOf(1, 2, 3, 4)
        val uri = Uri.parse("content://photos/1")
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, image.inputStream())
        tap("Добавить фото")
        val shadow = shadowOf(compose.activity)
        val picker = shadow.nextStartedActivityForResult
        assertEquals("image/*", picker.intent.type)
        // A mark on the profile that the reload after the upload replaces.
        val before = me
        compose.runOnUiThread { me = before!!.copy(coins = -1) }
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Photo tiles are the clickable nodes with no text, other than the menu button.
        val photo = hasClickAction() and !hasText("", substring = true) and !hasContentDescription("Меню")
        compose.waitUntil(15_000) { compose.onAllNodes(photo).fetchSemanticsNodes().isNotEmpty() }
        // A failed choice keeps the app running and shows the server's answer.
        compose.waitUntil(15_000) { me == before }
        stub.replyNext(500, "")
        compose.onAllNodes(photo)[0].performClick()
        // The canned 500 answers the click's request, and its status shows as the error.
        waitText("Ошибка 500")
        compose.onAllNodes(photo)[0].performClick()
        compose.waitUntil(15_000) { me?.avatarId != null }
        // Stub serves the uploaded bytes back unchanged under the avatar's id.
        assertArrayEquals(image, URL(Api.photo(me!!.avatarId)).readBytes())
    }
}
