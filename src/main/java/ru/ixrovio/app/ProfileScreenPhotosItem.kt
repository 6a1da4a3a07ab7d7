/*
 * Builds the profile-editing screen. When `me` is null it shows only a button that fetches the
 * profile. Otherwise it shows a header, a photos row, an add-photo item, form fields, a save item
 * and a message item. Each form field is a mutable state keyed on me's userId. The states
 * themselves go to SaveButtonItem, so it reads the latest edits. Photos load through
 * ProfilePhotosLoader on the IO dispatcher when the seed changes and again after each upload.
 * Errors from uploads, avatar taps and saving all go to msgState, which MessageItem displays.
 */
package ru.ixrovio.app

import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onPhotos runs only after an upload and reload succeed. onMe goes to both setAvatarAndRefresh and
 * SaveButtonItem.
 */
@Composable fun ColumnScope.ProfileScreen(onMenu: () -> Unit, onOpenChat: () -> Unit, onMe: (Profile) -> Unit, onPhotos: () -> Unit) {
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // The fields are seeded from me when its profile first shows. A later change to the same
    // profile does not reset them.
    val seed = me?.userId
    val nameState = remember(seed) { mutableStateOf(me?.name ?: "") }; var name by nameState
    val cityState = remember(seed) { mutableStateOf(me?.city ?: "") }; var city by cityState
    val regionState = remember(seed) { mutableStateOf(me?.region ?: "") }; var region by regionState
    // A missing, zero or negative age seeds an empty field, so age 0 shows "" and 25 shows "25".
    val ageState = remember(seed) { mutableStateOf(me?.age?.takeIf { it > 0 }?.toString() ?: "") }; var age by ageState
    val prefState = remember(seed) { mutableStateOf(me?.lookingFor ?: "") }; var pref by prefState
    val aboutState = remember(seed) { mutableStateOf(me?.about ?: "") }; var about by aboutState
    val genderState = remember(seed) { mutableStateOf(me?.gender ?: "") }
    var gender by genderState
    val interestsState = remember(seed) { mutableStateOf(me?.interests ?: "") }
    // msgState and photosState have no key, so they are not recreated when the seed changes.
    // Photos are refreshed by the LaunchedEffect below instead.
    val msgState = remember { mutableStateOf("") }
    val photosState = remember { mutableStateOf<List<Int>>(emptyList()) }
    val photos by photosState
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Load failures are swallowed here, so the row keeps whatever list it already had.
    LaunchedEffect(seed) { runCatching { withContext(Dispatchers.IO) { ProfilePhotosLoader(photosState).run() } } }
    // A picked image is sent as a data URL, then the photos row reloads.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // The whole image is read into memory before encoding. A null stream throws
                    // inside runCatching and ends up as the shown message.
                    val bytes = ctx.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                    // When the resolver reports no MIME type, the data URL is labelled image/jpeg.
                    val type = ctx.contentResolver.getType(uri) ?: "image/jpeg"
                    // NO_WRAP keeps the Base64 text free of line breaks, so the data URL stays one
                    // continuous string.
                    Api.uploadPhoto("data:$type;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP))
                    ProfilePhotosLoader(photosState).run()
                }
            }.onSuccess { onPhotos() }.onFailure { msgState.value = it.message ?: "" }
        }
    }
    Toolbar("Профиль", "", onMenu, { TopChip("💬") { onOpenChat() } }, false)
    // The button sets loading, clears the error and calls Api.me on IO. Any throwable shows the
    // fixed message, and finally clears loading, so the button is disabled only while the call
    // runs. A successful assignment to me switches to the other branch and changes the seed, which
    // reseeds the fields.
    if (me == null) LazyColumn(Modifier.fillMaxSize().padding(horizontal = 14.dp), contentPadding = PaddingValues(bottom = 110.dp)) { item { Card { Text("Профиль пока не загружен", color = Muted); Spacer(Modifier.height(8.dp)); Button({ scope.launch { loading = true; error = ""; try { me = withContext(Dispatchers.IO) { Api.me() } } catch (e: Throwable) { error = "Профиль не загружен. Если пользователь только что удалён на сервере, выйдите и войдите заново." } finally { loading = false } } }, Modifier.fillMaxWidth(), enabled = !loading) { Text(if (loading) "Загрузка…" else "Загрузить профиль") }; if (error.isNotEmpty()) Text(error, color = BadText) } }; item { Spacer(Modifier.height(86.dp)) } }
    else LazyColumn(Modifier.fillMaxSize().padding(horizontal = 14.dp), contentPadding = PaddingValues(bottom = 112.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        me?.let { item { with(ProfileHeaderItem(it)) { Content() } } }
        item {
            // Only the first six photos appear in the row. A tap runs setAvatarAndRefresh on
            // Dispatchers.IO, off the main thread, and a failure shows in the message item.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { photos.take(6).forEach { id ->
                AsyncImage(Api.photo(id), null, Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)).clickable{scope.launch{runCatching{withContext(Dispatchers.IO){setAvatarAndRefresh(id,onMe)}}.onFailure{msgState.value=it.message?:""}}}, contentScale = ContentScale.Crop)
            } }
        }
        // The pick launcher is handed to AddPhotoItem, so choosing an image runs the upload
        // callback above.
        item { AddPhotoItem(pick)(this) }
        item { Field("Имя / логин", name) { name = it } }
        // Changing the region clears the city, so a city from the old region is not kept.
        item { GeoFields(region, city, { region = it; city = "" }, { city = it }) }
        // Non-digit characters are dropped as they are typed, so "2a5" becomes "25".
        item { Field("Возраст", age, KeyboardType.Number) { age = it.filter { c -> c.isDigit() } } }
        // This chip can only set gender to "female". No other value is chosen here.
        item { Card { TopChip("Ж") { gender = "female" } } }
        item { ChoiceRow("Интерес", listOf("male" to "Мужчины","female" to "Девушки","all" to "Все"), pref) { pref = it } }
        item { Field("Что ищу", about, singleLine=false) { about = it } }
        item { ProfileInterestsItem(interestsState)(this) }
        // me is read again here rather than assumed non-null. The save item appears only while a
        // profile exists.
        me?.let { item { SaveButtonItem(scope, it, onMe, nameState, ageState, cityState, regionState, genderState, prefState, aboutState, interestsState, msgState)(this) } }
        item { MessageItem(msgState)(this) }
    }
}
