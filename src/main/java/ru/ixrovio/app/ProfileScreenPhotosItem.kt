package ru.ixrovio.app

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable fun ColumnScope.ProfileScreen(onMenu: () -> Unit, onOpenChat: () -> Unit, onMe: (Profile) -> Unit, onPhotos: () -> Unit) {
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // The name is seeded from me only on first composition. A later change to me does not reset
    // it.
    var name by remember { mutableStateOf(me?.name ?: "") }
    var city by remember { mutableStateOf("") }
    var region by remember { mutableStateOf("") }
    var age by remember { mutableStateOf("") }
    var pref by remember { mutableStateOf("") }
    var about by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf("") }
    var photos by remember { mutableStateOf<List<Int>>(emptyList()) }
    val scope = rememberCoroutineScope()
    Toolbar("Профиль", "", onMenu, { TopChip("💬") { onOpenChat() } }, false)
    // The button is disabled while loading, so repeated taps cannot start parallel Api.me() calls.
    // Each attempt first clears the old error, and finally always re-enables the button, even on
    // failure.
    if (me == null) LazyColumn(Modifier.fillMaxSize().padding(horizontal = 14.dp), contentPadding = PaddingValues(bottom = 110.dp)) { item { Card { Text("Профиль пока не загружен", color = Muted); Spacer(Modifier.height(8.dp)); Button({ scope.launch { loading = true; error = ""; try { me = Api.me() } catch (e: Throwable) { error = "Профиль не загружен. Если пользователь только что удалён на сервере, выйдите и войдите заново." } finally { loading = false } } }, Modifier.fillMaxWidth(), enabled = !loading) { Text(if (loading) "Загрузка…" else "Загрузить профиль") }; if (error.isNotEmpty()) Text(error, color = BadText) } }; item { Spacer(Modifier.height(86.dp)) } }
    else LazyColumn(Modifier.fillMaxSize().padding(horizontal = 14.dp), contentPadding = PaddingValues(bottom = 112.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            // Only the first six photos appear in the row. A tap runs selectPhoto on
            // Dispatchers.IO, off the main thread.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { photos.take(6).forEach { id ->
                AsyncImage(Api.photo(id), null, Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)).clickable{scope.launch{withContext(Dispatchers.IO){selectPhoto(id,onMe)}}}, contentScale = ContentScale.Crop)
            } }
        }
        
        item { Field("Имя / логин", name) { name = it } }
        // Changing the region clears the city, so a city from the previous region is never kept.
        item { GeoFields(region, city, { region = it; city = "" }, { city = it }) }
        // Only digits are kept, so typed "2a5" becomes "25", and clearing the field leaves "".
        item { Field("Возраст", age, KeyboardType.Number) { age = it.filter { c -> c.isDigit() } } }
        item { Card { TopChip("Ж") { gender = "female" } } }
        // pref stores the keys "male", "female" or "all", not the Russian labels.
        item { ChoiceRow("Интерес", listOf("male" to "Мужчины","female" to "Девушки","all" to "Все"), pref) { pref = it } }
        item { Field("Что ищу", about, singleLine=false) { about = it } }
        
    }
}
