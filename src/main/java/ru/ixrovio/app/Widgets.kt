/*
 * Holds the app's shared look: the brand colors, one rounded shape, and the small building blocks
 * every screen uses, from buttons and text fields to the toolbar, choice chips, region and city
 * pickers, avatars and person cards. Every block takes its colors from the constants here and its
 * rounding from shapes, so changing them restyles the whole app. Pictures load by URL from
 * Api.photo through Coil's AsyncImage.
 */
package ru.ixrovio.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Brand fills toolbars, filled buttons and the avatar fallback. BrandDark colors text, outlines
 * and the progress line on light backgrounds.
 */
val Brand = Color(0xFFF97316)
val BrandDark = Color(0xFFC2410C)
val Link = Color(0xFF1D4ED8)
/**
 * Muted is for secondary text, BadText for errors, and Link for tappable text and info messages.
 */
val Muted = Color(0xFF78716C)
val BadText = Color(0xFFDC2626)

/** The shape of cards, buttons and chips. */
val shapes = RoundedCornerShape(16.dp)

/** The app's button: filled in Brand, or outlined; small ones have less padding. */
@Composable
fun OrangeBtn(text: String, filled: Boolean = true, small: Boolean = false, onClick: () -> Unit, enabled: Boolean = true) {
    // Parameters run text, filled, small, onClick, so a call written as (text, false, true,
    // action) gives a small outlined button. enabled comes last and has a default.
    Button(
        onClick, enabled = enabled, shape = shapes,
        colors = if (filled) ButtonDefaults.buttonColors(containerColor = Brand, contentColor = Color.White)
        else ButtonDefaults.outlinedButtonColors(contentColor = BrandDark),
        border = if (filled) null else BorderStroke(1.dp, Brand),
        contentPadding = if (small) PaddingValues(10.dp, 4.dp) else ButtonDefaults.ContentPadding,
    ) { Text(text) }
}

/** A labelled text field; a Password keyboard also hides the text. */
@Composable
fun Field(label: String, value: String, keyboard: KeyboardType = KeyboardType.Text, singleLine: Boolean = true, onChange: (String) -> Unit) {
    // KeyboardType.Password is the only trigger for masking, so a password field must pass that
    // keyboard type.
    OutlinedTextField(
        value, onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = singleLine,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        visualTransformation = if (keyboard == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
    )
}

@Composable
fun Card(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The Material3 Card is named in full because this function shadows it. Every card fills the
    // width and lays out its content in a padded column.
    androidx.compose.material3.Card(modifier.fillMaxWidth(), shape = shapes, colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF7ED))) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
    }
}

/** The top bar: the menu button, the title and subtitle, the actions; a progress line while [loading]. */
@Composable
fun Toolbar(title: String, subtitle: String, onMenu: () -> Unit, actions: @Composable RowScope.() -> Unit, loading: Boolean) {
    // background comes before statusBarsPadding, so the orange fills behind the status bar while
    // the content sits below it.
    Row(Modifier.fillMaxWidth().background(Brand).statusBarsPadding().padding(6.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onMenu) { Icon(Icons.Filled.Menu, "Меню", tint = Color.White) }
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            if (subtitle.isNotEmpty()) Text(subtitle, color = Color.White, fontSize = 12.sp)
        }
        actions()
    }
    // The progress line is emitted after the Row, in the caller's column, so it appears under the
    // bar rather than inside it.
    if (loading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = BrandDark)
}

@Composable
fun TopChip(text: String, onClick: () -> Unit) {
    // clip comes before background and clickable, so both the fill and the touch ripple take the
    // rounded shape.
    Text(text, Modifier.clip(shapes).background(Color.White).clickable(onClick = onClick).padding(12.dp, 6.dp), color = BrandDark)
}

/** One choice of [pairs] (key to label); [selected] and [onSelect] use the keys. */
@Composable
fun ChoiceRow(label: String, pairs: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    Column {
        Text(label, color = Muted, fontSize = 13.sp)
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A chip is selected when its key equals selected. An empty or unknown selected value
            // leaves every chip unselected.
            for ((key, text) in pairs) FilterChip(key == selected, { onSelect(key) }, { Text(text) })
        }
    }
}

/** Region and city from the catalog's geo: the cities offered are those of the chosen region. */
@Composable
fun GeoFields(region: String, city: String, onRegion: (String) -> Unit, onCity: (String) -> Unit) {
    Column {
        // Region names serve as both key and label, and city names do the same below.
        ChoiceRow("Регион", Catalog.geo.map { it.first to it.first }, region, onRegion)
        // The city choices follow the region argument, so they change as soon as the parent
        // updates region.
        ChoiceRow("Город", Catalog.citiesOf(region).map { it to it }, city, onCity)
    }
}

/** The photo [avatarId], or the first letter of [name] on Brand when there is none. */
@Composable
fun Avatar(avatarId: Int?, name: String, modifier: Modifier) {
    // When an id is present, the picture from Api.photo is cropped to the shape. Otherwise the box
    // shows the uppercased first letter: "anna" gives "A", and an empty name gives an empty box.
    if (avatarId != null) AsyncImage(Api.photo(avatarId), name, modifier.clip(shapes), contentScale = ContentScale.Crop)
    else Box(modifier.clip(shapes).background(Brand), contentAlignment = Alignment.Center) {
        Text(name.take(1).uppercase(), color = Color.White, fontSize = 28.sp)
    }
}

@Composable
fun PersonCard(p: Profile, onClick: () -> Unit) {
    Card(Modifier.clickable(onClick = onClick)) {
        Avatar(p.avatarId, p.name, Modifier.fillMaxWidth().height(120.dp))
        Text(p.name, fontWeight = FontWeight.SemiBold)
        // The line reads as age, comma, city, with " · VIP" appended only for VIP profiles.
        Text("${p.age}, ${p.city}" + if (p.vip) " · VIP" else "", color = Muted, fontSize = 12.sp)
    }
}

@Composable
fun ChatBubbleContent(m: Msg, mine: Boolean) {
    // Only the text color depends on mine: white for the user's own messages, black for the other
    // person's.
    Text(m.body, Modifier.padding(10.dp), color = if (mine) Color.White else Color.Black)
}
