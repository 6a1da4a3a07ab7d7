/*
 * Both forms keep their inputs in remembered state, show any error text in red, and lock their
 * button while a request is running. LoginForm calls Api.login on the IO dispatcher itself, while
 * RegisterForm passes all its state holders to registerFormSubmit. The onSwitch link flips between
 * the two forms, and onOk receives the signed-in profile.
 */
package ru.ixrovio.app

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The login form: a good login goes to [onOk], a refused one shows the server's message. */
@Composable
fun LoginForm(onSwitch: () -> Unit, onOk: (Profile) -> Unit) {
    val login = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val err = remember { mutableStateOf("") }
    // busy disables the button from the tap until the request ends, so a second tap cannot start a
    // second login while one is running.
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Field("Логин", login.value) { login.value = it }
    Field("Пароль", pass.value, KeyboardType.Password) { pass.value = it }
    if (err.value.isNotEmpty()) Text(err.value, color = BadText)
    OrangeBtn("Войти", enabled = !busy.value, onClick = {
        busy.value = true
        err.value = ""
        scope.launch {
            // Any exception from Api.login becomes the error text, and one without a message shows
            // the generic "Ошибка".
            runCatching { withContext(Dispatchers.IO) { Api.login(login.value, pass.value) } }
                .onSuccess { onOk(it) }.onFailure { err.value = it.message ?: "Ошибка" }
            // This runs after success and failure alike, so the button comes back in both cases;
            // onOk has already run by then.
            busy.value = false
        }
    })
    Text("Нет анкеты? Регистрация", color = Link, modifier = Modifier.clickable(onClick = onSwitch))
}

/** The registration form; submitting runs registerFormSubmit. */
@Composable
fun RegisterForm(onSwitch: () -> Unit, onOk: (Profile) -> Unit) {
    val login = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val region = remember { mutableStateOf("") }
    val age = remember { mutableStateOf("") }
    val gender = remember { mutableStateOf("") }
    val err = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Field("Логин", login.value) { login.value = it }
    Field("Пароль", pass.value, KeyboardType.Password) { pass.value = it }
    // Choosing a region clears the city, because the city choices depend on the region.
    GeoFields(region.value, city.value, { region.value = it; city.value = "" }, { city.value = it })
    // Non-digits are dropped as they are typed, so the age text holds only digits and may be
    // empty.
    Field("Возраст", age.value, KeyboardType.Number) { age.value = it.filter { c -> c.isDigit() } }
    ChoiceRow("Пол", listOf("male" to "Мужской", "female" to "Женский"), gender.value) { gender.value = it }
    if (err.value.isNotEmpty()) Text(err.value, color = BadText)
    OrangeBtn("Зарегистрироваться", enabled = !busy.value, onClick = {
        busy.value = true
        err.value = ""
        scope.launch { registerFormSubmit(onOk, login, pass, city, region, age, gender, err, busy) }
    })
    Text("Уже есть анкета? Войти", color = Link, modifier = Modifier.clickable(onClick = onSwitch))
}
