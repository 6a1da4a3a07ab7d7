/*
 * Keeps the app's navigation and draws the current screen. ui.N3App holds the route, its string
 * argument and the side-menu flag in remembered state. The welcome, login and register routes show
 * a full-screen auth card, and every other route gets a screen chosen by a when on the route.
 * Screens receive a Nav that closes the side menu before switching route, and the side menu is
 * drawn over the screen in the same Box. The signed-in profile lives in the global me, which the
 * auth card, the profile screen and the side menu read and write.
 */
package ru.ixrovio.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The screens' way to the app: [go] to a route with its argument, [menu] opens the side menu. */
class Nav(val go: (String, String?) -> Unit, val menu: () -> Unit)

/** A screen's top bar, with the "💬" chip that opens the conversations. */
@Composable
fun Nav.Bar(title: String, subtitle: String = "", loading: Boolean = false) =
    Toolbar(title, subtitle, menu, { TopChip("💬") { go("convos", "") } }, loading)

/** The entries of the More screen and the side menu: route to label. */
val MENU = listOf(
    "people" to "Поиск", "guests" to "Гости", "top" to "Топ", "online" to "Онлайн", "friends" to "Друзья",
    "profile" to "Моя анкета", "zags" to "ЗАГС", "events" to "События", "forum" to "Форум", "vip" to "VIP",
    "authority" to "Значки авторитета", "shop" to "Купить монеты",
)

/** MainActivity's root, called as ui.N3App(). */
object ui {
    @Composable
    fun N3App() {
        // Starts on the welcome route. Routes are matched below as plain strings, so any unknown
        // route falls through to PeopleScreen.
        val route = remember { mutableStateOf("welcome") }
        val arg = remember { mutableStateOf("") }
        val side = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // Runs once when N3App enters composition. The stored session is restored off the main
        // thread, and the app moves on only if the user is still on welcome, so a user who has
        // already opened the login or register form stays there.
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) { restoreSession(meState) }
            // me may still hold an earlier profile: only a session that restoreSession kept signs in.
            if (Api.hasSession() && me != null && route.value == "welcome") go(route, arg, "people")
        }
        // Every route change made from a screen first closes the side menu, and a null argument
        // becomes the empty string.
        val n = Nav({ r, a -> side.value = false; go(route, arg, r, a.orEmpty()) }, { side.value = true })
        MaterialTheme(lightColorScheme(primary = Brand)) {
            Surface(Modifier.fillMaxSize(), color = Color.White) {
                // These three routes share the orange full-screen layout; every other route gets a
                // toolbar screen in the Box below.
                if (route.value in listOf("welcome", "login", "register")) Column(
                    Modifier.fillMaxSize().background(Brand).systemBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                ) {
                    Text(stringResource(R.string.app_name), color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    // The card's own navigation switches among the auth routes. A successful login
                    // or registration stores the profile in me and opens the people search.
                    Card { AuthFlowCardContent(route.value, { go(route, arg, it) }) { me = it; go(route, arg, "people") } }
                } else Box(Modifier.fillMaxSize()) {
                    Column(Modifier.fillMaxSize()) {
                        when (route.value) {
                            "person" -> PersonScreen(n, arg.value)
                            "guests" -> Profiles(n, "Гости", Unit, { Api.guests() })
                            "top" -> TopScreen(n)
                            "online" -> Profiles(n, "Онлайн", Unit, { Api.online() })
                            "friends" -> FriendsScreen(n)
                            "convos" -> ConvosScreen(n)
                            "chat" -> ChatScreen(n, arg.value)
                            "profile" -> ProfileScreen(n.menu, { n.go("convos", "") }, { me = it }) { scope.loadInto(meState) { Api.me() } }
                            "vip" -> VipScreen(n)
                            "authority" -> AuthorityScreen(n)
                            "shop" -> ShopScreen(n)
                            "zags" -> ZagsScreen(n)
                            "events" -> EventsScreen(n)
                            "forum" -> ForumScreen(n)
                            "topic" -> TopicScreen(n, arg.value.toInt())
                            "more" -> MoreScreen(n) { scope.launch { logoutToWelcome(meState, route, arg) } }
                            "extra" -> ExtraScreen(n, arg.value)
                            else -> PeopleScreen(n)
                        }
                    }
                    // Drawn after the column inside the Box, so the menu lies on top of the
                    // current screen.
                    if (side.value) SideMenu(n) { side.value = false }
                }
            }
        }
    }
}

/** The side menu: the own profile card, the menu entries and More; a tap beside it closes it. */
@Composable
fun SideMenu(n: Nav, close: () -> Unit) {
    Row(Modifier.fillMaxSize()) {
        Column(
            Modifier.width(280.dp).fillMaxHeight().background(Color.White).statusBarsPadding().padding(12.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // me is read once into m so the whole card uses one value. With no profile the name is
            // empty and the Avatar fallback shows no letter.
            val m = me
            Card(Modifier.clickable(onClick = SideCardProfileClick(n.go))) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Avatar(m?.avatarId, m?.name.orEmpty(), Modifier.size(48.dp))
                    Column(Modifier.padding(start = 10.dp)) {
                        Text(m?.name.orEmpty(), fontWeight = FontWeight.Bold)
                        Text("Моя анкета", color = Link, fontSize = 13.sp)
                    }
                }
            }
            // More is appended only here, so MENU itself stays the list shared with MoreScreen.
            // Every entry navigates with an empty argument.
            for ((key, label) in MENU + ("more" to "Ещё")) Text(label, Modifier.fillMaxWidth().clickable { n.go(key, "") }.padding(10.dp))
        }
        // weight(1f) gives this box all the width left after the 280 dp menu, and tapping it calls
        // close.
        Box(Modifier.weight(1f).fillMaxHeight().background(Color(0x66000000)).clickable(onClick = close))
    }
}
