/*
 * Builds the app's screens, each a composable that draws its Nav bar and then a lazy list or grid.
 * Data arrives through loadInto, which fills remembered state from an Api call off the main
 * thread. User actions go through act, which writes a success text or the server's message into a
 * msg state and may then reload. State is usually keyed on the screen's argument (a user id, topic
 * id or slug), so opening another item starts empty. Changes to the signed-in profile are written
 * back through callbacks that set me.
 */
package ru.ixrovio.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import org.json.JSONObject

/** A list screen's column. */
@Composable
fun ColumnScope.Lines(content: LazyListScope.() -> Unit) = LazyColumn(
    Modifier.weight(1f).fillMaxWidth().padding(horizontal = 14.dp), contentPadding = PaddingValues(vertical = 10.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp), content = content,
)

/** A grid of people, [header] above it; a tap opens the person. */
@Composable
fun PeopleGrid(people: List<Profile>, onGo: (String, String?) -> Unit, header: @Composable () -> Unit) {
    // Two fixed columns. The header is a single item spanning the whole row, so it scrolls away
    // with the grid instead of staying pinned above it.
    LazyVerticalGrid(
        GridCells.Fixed(2), Modifier.fillMaxSize().padding(horizontal = 10.dp), contentPadding = PaddingValues(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { header() } }
        // Items are addressed by index into people. The key and content-type helpers receive the
        // same list, and each card opens that person through PeopleOpenAction.
        items(
            people.size, PeopleItemsKey({ PeopleProfileKey(it as Profile) }, people),
            contentType = PeopleItemsContentType(PeopleItemsNoContentType, people),
        ) { PersonCard(people[it], PeopleOpenAction(onGo, people[it])) }
    }
}

/** A titled grid of the people that [load] gives, loaded again when [key] changes. */
@Composable
fun Profiles(n: Nav, title: String, key: Any, load: suspend () -> List<Profile>, header: @Composable () -> Unit = {}) {
    val people = remember { mutableStateOf<List<Profile>>(emptyList()) }
    // A new key restarts the effect and cancels the load still running for the old one. A failed
    // load keeps the previous list on screen.
    LaunchedEffect(key) { loadInto(people) { peopleLoad(load) } }
    n.Bar(title)
    PeopleGrid(people.value, n.go, header)
}

/**
 * The filters are read only when a search runs. The reload key is the searches counter, so editing
 * filters fetches nothing until Найти increments it.
 */
@Composable
fun PeopleScreen(n: Nav) {
    var gender by remember { mutableStateOf("all") }
    var region by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }
    var from by remember { mutableStateOf("18") }
    var to by remember { mutableStateOf("80") }
    var number by remember { mutableStateOf("") }
    var searches by remember { mutableIntStateOf(0) }
    // Empty age bounds fall back to 18 and 80. For example, from "" and to "35" searches ages 18
    // to 35.
    Profiles(n, "Поиск", searches, {
        Api.people(gender, city, region, from.toIntOrNull() ?: 18, to.toIntOrNull() ?: 80, number)
    }) {
        ChoiceRow("Кого ищу", listOf("all" to "Всех", "male" to "Парней", "female" to "Девушек"), gender) { gender = it }
        // Picking a region resets the city, whose choices come from that region.
        GeoFields(region, city, { region = it; city = "" }, { city = it })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) { Field("Возраст от", from, KeyboardType.Number) { from = it.filter { c -> c.isDigit() } } }
            Box(Modifier.weight(1f)) { Field("до", to, KeyboardType.Number) { to = it.filter { c -> c.isDigit() } } }
        }
        Field("поиск по номеру", number, KeyboardType.Number) { number = it.filter { c -> c.isDigit() } }
        OrangeBtn("Найти", onClick = { searches++ })
    }
}

/**
 * The gender choice is also the reload key, so picking another chip fetches that ranking at once.
 */
@Composable
fun TopScreen(n: Nav) {
    var gender by remember { mutableStateOf("all") }
    Profiles(n, "Топ", gender, { Api.top(gender) }) {
        ChoiceRow("Рейтинг", listOf("all" to "Все", "male" to "Парни", "female" to "Девушки"), gender) { gender = it }
    }
}

/**
 * All state is keyed on id, so opening another person starts from empty. The profile and the photo
 * ids load side by side.
 */
@Composable
fun ColumnScope.PersonScreen(n: Nav, id: String) {
    val scope = rememberCoroutineScope()
    val person = remember(id) { mutableStateOf<Profile?>(null) }
    val photos = remember(id) { mutableStateOf<List<Int>>(emptyList()) }
    val msg = remember(id) { mutableStateOf("") }
    // Both loads are children of this effect, so a change of id cancels them.
    LaunchedEffect(id) { loadInto(person) { Api.person(id) }; loadInto(photos) { Api.photos(id) } }
    val p = person.value
    // Until the profile arrives the bar shows the generic title with its progress line, and
    // nothing else is drawn.
    n.Bar(p?.name ?: "Анкета", loading = p == null)
    if (p == null) return
    Lines {
        item { Avatar(p.avatarId, p.name, Modifier.fillMaxWidth().height(220.dp)) }
        item {
            Column {
                Text("${p.name}, ${p.age}" + if (p.vip) " · VIP" else "", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(p.city, color = Muted)
                if (p.about.isNotEmpty()) Text(p.about)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Only catalog icons whose id is in the person's authorityIcons are shown, in
                    // catalog order, each on a background parsed from its color string.
                    for (icon in Catalog.authority.filter { it.id in p.authorityIcons }) Text(
                        icon.title, Modifier.background(Color(android.graphics.Color.parseColor(icon.color)), shapes).padding(8.dp, 2.dp),
                        color = Color.White, fontSize = 12.sp,
                    )
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (photo in photos.value) AsyncImage(Api.photo(photo), null, Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Crop)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OrangeBtn("Написать", small = true, onClick = { n.go("chat", p.userId) })
                // act puts the confirmation or the server's message into msg, which the error item
                // below displays.
                OrangeBtn("В друзья", false, true, { scope.act(msg, "Заявка отправлена", { Api.addFriend(p.userId) }) })
                OrangeBtn("ЗАГС", false, true, { scope.act(msg, "Предложение отправлено", { Api.proposeZags(p.userId) }) })
            }
        }
        item { with(PersonErrorItem(msg)) { Content() } }
        // The gifts item gets the scope, the person, msg and a callback that replaces me.
        item { with(PersonGiftsItem(scope, p, { me = it }, msg)) { Content() } }
    }
}

@Composable
fun ColumnScope.FriendsScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val rows = remember { mutableStateOf<List<FriendRow>>(emptyList()) }
    val msg = remember { mutableStateOf("") }
    // reload launches in the remembered scope, so the same lambda serves the first load and the
    // refresh after accepting.
    val reload = { scope.loadInto(rows) { Api.friends() } }
    LaunchedEffect(Unit) { reload() }
    n.Bar("Друзья")
    Lines {
        // Only failures appear here, because accepting passes an empty success text to act.
        if (msg.value.isNotEmpty()) item { Text(msg.value, color = BadText) }
        items(rows.value) { f ->
            Card(Modifier.clickable { n.go("person", f.id) }) {
                Text(f.name, fontWeight = FontWeight.SemiBold)
                Text(f.status, color = Muted)
                // The accept button appears only on incoming requests, and the list reloads after
                // the call whether or not it worked.
                if (f.incoming) OrangeBtn("Принять", small = true, onClick = { scope.act(msg, "", { Api.acceptFriend(f.id) }) { reload() } })
            }
        }
    }
}

@Composable
fun ColumnScope.ConvosScreen(n: Nav) {
    val convos = remember { mutableStateOf<List<Convo>>(emptyList()) }
    val unread = remember { mutableStateOf(0) }
    // Conversations and the unread total load side by side. The subtitle shows 0 until the total
    // arrives.
    LaunchedEffect(Unit) { loadInto(convos) { Api.convos() }; loadInto(unread) { Api.inbox() } }
    n.Bar("Сообщения", "Непрочитанных: ${unread.value}")
    Lines {
        items(convos.value) { c ->
            Card(Modifier.clickable { n.go("chat", c.other.userId) }) {
                Text(c.other.name, fontWeight = FontWeight.SemiBold)
                Text(c.last, color = Muted)
                // The per-conversation count is shown only when it is above zero.
                if (c.unread > 0) Text("Новых: ${c.unread}", color = BrandDark)
            }
        }
    }
}

@Composable
fun ColumnScope.ChatScreen(n: Nav, otherId: String) {
    val scope = rememberCoroutineScope()
    val msgs = remember(otherId) { mutableStateOf<List<Msg>>(emptyList()) }
    var text by remember { mutableStateOf("") }
    val m = me
    // The thread loads only once me holds a profile, and loads again when the partner or the own
    // user id changes.
    LaunchedEffect(otherId, m?.userId) { if (m != null) chatScreenLoad(this, otherId, m, msgs) }
    n.Bar("Чат")
    // ChatMessageItem is built from the whole list and then called with the item scope and the
    // index.
    Lines { items(msgs.value.size) { ChatMessageItem(msgs.value)(this, it) } }
    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Box(Modifier.weight(1f)) { Field("Сообщение", text) { text = it } }
        // enabled is true only when m is non-null, which the m!! below relies on. The text is
        // copied and the field cleared before sending, so the field empties at once.
        OrangeBtn("Отправить", enabled = m != null && text.isNotBlank(), onClick = {
            val body = text
            text = ""
            scope.launch { sendMessage(scope, otherId, body, m!!, msgs) }
        })
    }
}

@Composable
fun ColumnScope.VipScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val msg = remember { mutableStateOf("") }
    n.Bar("VIP")
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Reads the global me, so the coins and the VIP mark refresh when a purchase replaces it
        // through the setter passed below.
        Text("Монеты: ${me?.coins ?: 0}" + if (me?.vip == true) " · VIP" else "")
        OrangeBtn("VIP на 7 дней", onClick = { scope.launch { vipPurchase({ me = it }, msg) } })
        OrangeBtn("VIP на 30 дней", onClick = { scope.launch { vipPurchase30({ me = it }, msg) } })
        Text(msg.value, color = Link)
    }
}

@Composable
fun ColumnScope.AuthorityScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val msg = remember { mutableStateOf("") }
    n.Bar("Значки авторитета", "Монеты: ${me?.coins ?: 0}")
    Lines {
        item { Text(msg.value, color = Link) }
        items(Catalog.authority) { icon ->
            Card {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(24.dp).background(Color(android.graphics.Color.parseColor(icon.color)), CircleShape))
                    Text("${icon.title} — ${icon.cost}", Modifier.weight(1f).padding(horizontal = 8.dp))
                    // An owned icon shows a label instead of a buy button. With no profile loaded,
                    // nothing counts as owned.
                    val owned = me?.authorityIcons.orEmpty().contains(icon.id)
                    if (owned) Text("есть", color = Muted)
                    else OrangeBtn("Купить", small = true, onClick = authorityScreenAction(scope, icon, { me = it }, msg))
                }
            }
        }
    }
}

@Composable
fun ColumnScope.ShopScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    n.Bar("Купить монеты", "Монеты: ${me?.coins ?: 0}")
    // The grid cells come from ShopGridContent, which receives the remembered scope and the
    // Context.
    LazyVerticalGrid(
        GridCells.Fixed(2), Modifier.weight(1f).padding(10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp), content = ShopGridContent(scope, ctx),
    )
}

@Composable
fun ColumnScope.ZagsScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val rows = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    // Loads through the remembered scope rather than the effect's own scope, so the load is not
    // cancelled with this effect.
    LaunchedEffect(Unit) { loadZags(scope, rows) }
    n.Bar("ЗАГС")
    Lines {
        // The empty text also shows while the first load is still running.
        if (rows.value.isEmpty()) item { Text("Предложений нет", color = Muted) }
        items(rows.value) { r ->
            Card {
                Text("${r.optString("fromName")} предлагает пожениться")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Accept and reject each receive the proposal row and the list state.
                    OrangeBtn("Принять", small = true, onClick = ZagsAcceptAction(scope, r, rows))
                    OrangeBtn("Отклонить", false, true, ZagsRejectAction(scope, r, rows))
                }
            }
        }
    }
}

@Composable
fun ColumnScope.EventsScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val events = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    val title = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val reload = { scope.loadInto(events) { Api.events() } }
    LaunchedEffect(Unit) { reload() }
    n.Bar("События")
    Lines {
        // Each input item is built from its state holder and invoked with the item scope.
        item { EventsTitleItem(title)(this) }
        item { EventsBodyItem(body)(this) }
        item { EventsCityItem(city)(this) }
        item {
            OrangeBtn("Создать событие", onClick = {
                scope.act(msg, "", { Api.createEvent(title.value, body.value, city.value) }) {
                    // The fields are cleared only when act left msg empty, meaning the event was
                    // created; the list reloads either way.
                    if (msg.value.isEmpty()) { title.value = ""; body.value = ""; city.value = "" }
                    reload()
                }
            })
            Text(msg.value, color = BadText)
        }
        items(events.value) { e ->
            Card {
                Text(e.optString("title"), fontWeight = FontWeight.SemiBold)
                Text(e.optString("city"), color = Muted)
                Text(e.optString("body"))
            }
        }
    }
}

@Composable
fun ColumnScope.ForumScreen(n: Nav) {
    val scope = rememberCoroutineScope()
    val topics = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    var title by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val reload = { scope.loadInto(topics) { Api.topics() } }
    LaunchedEffect(Unit) { reload() }
    n.Bar("Форум")
    Lines {
        item { Field("Тема", title) { title = it } }
        item { Field("Текст", body, singleLine = false) { body = it } }
        item {
            OrangeBtn("Создать тему", onClick = {
                scope.act(msg, "", { Api.createTopic(title, body) }) { if (msg.value.isEmpty()) { title = ""; body = "" }; reload() }
            })
            Text(msg.value, color = BadText)
        }
        items(topics.value) { t ->
            Card(Modifier.clickable { n.go("topic", t.optInt("id").toString()) }) {
                Text(t.optString("title"), fontWeight = FontWeight.SemiBold)
                Text("${t.optString("author")} · ответов: ${t.optInt("posts")}", color = Muted)
            }
        }
    }
}

@Composable
fun ColumnScope.TopicScreen(n: Nav, id: Int) {
    val scope = rememberCoroutineScope()
    // Starts as an empty object, so t is null and the bar shows its progress line until the topic
    // loads.
    val topic = remember(id) { mutableStateOf(JSONObject()) }
    var reply by remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val reload = { scope.loadInto(topic) { Api.topic(id) } }
    LaunchedEffect(id) { reload() }
    val t = topic.value.optJSONObject("topic")
    val posts = topic.value.optJSONArray("posts")
    n.Bar(t?.optString("title") ?: "Тема", loading = t == null)
    Lines {
        item { Text(t?.optString("body").orEmpty()) }
        // With no posts array the count is 0, so the posts!! inside is reached only when the array
        // exists.
        items(posts?.length() ?: 0) { i ->
            val post = posts!!.getJSONObject(i)
            Card {
                Text(post.optString("author"), color = Muted, fontSize = 13.sp)
                Text(post.optString("body"))
            }
        }
        item {
            Field("Ответ", reply, singleLine = false) { reply = it }
            OrangeBtn("Ответить", onClick = {
                scope.act(msg, "", { Api.addPost(id, reply) }) { if (msg.value.isEmpty()) reply = ""; reload() }
            })
            Text(msg.value, color = BadText)
        }
    }
}

@Composable
fun ColumnScope.MoreScreen(n: Nav, onLogout: () -> Unit) {
    val extras = Catalog.extras
    n.Bar("Ещё")
    Lines {
        // Menu entries are keyed by their route; each row navigates through n.go.
        items(MENU.size, MoreItemsKey({ (it as Pair<*, *>).first!! }, MENU), MoreItemsContentType(MoreItemsNoContentType, MENU)) { MoreItemsPairRow(MENU, n.go)(this, it) }
        items(
            extras.size, MoreExtraItemsKey({ (it as Extra).url }, extras), MoreExtraItemsContentType(MoreExtraItemsNoContentType, extras),
        ) { MoreExtraItemsRow(extras) { slug, _ -> n.go("extra", slug) }(this, it) }
        item { MoreScreenLogoutCard(onLogout)(this) }
    }
}

@Composable
fun ColumnScope.ExtraScreen(n: Nav, slug: String) {
    // The page is a title paired with its lines. The empty title and the empty list show until the
    // load succeeds, and stay if it fails.
    val page = remember(slug) { mutableStateOf("" to emptyList<String>()) }
    LaunchedEffect(slug) { loadInto(page) { Api.extra(slug) } }
    n.Bar(page.value.first)
    Lines { items(page.value.second) { Text(it) } }
}
