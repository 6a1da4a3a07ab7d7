/*
 * Renders a save button that passes the edited profile fields to Api.saveMe and then refreshes the
 * caller's profile. A click launches a coroutine on the supplied scope, reads every field state at
 * that moment on Dispatchers.IO, then fetches the profile again with Api.me and hands it to onMe.
 * An exception from either call is caught, and its message, or an empty string, goes to msgState;
 * success writes a confirmation text there instead.
 */
package ru.ixrovio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveButtonItem(
    private val coroutineScope: CoroutineScope,
    private val me: Profile,
    private val onMe: (Profile) -> Unit,
    private val nameState: MutableState<String>,
    private val ageState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val regionState: MutableState<String>,
    private val genderState: MutableState<String>,
    private val lookingState: MutableState<String>,
    private val aboutState: MutableState<String>,
    private val interestsState: MutableState<String>,
    private val msgState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        OrangeBtn("Сохранить", enabled = true, onClick = {
            coroutineScope.launch {
                val r = runCatching {
                    // onMe is called inside this block, so it runs on the IO dispatcher, not the
                    // main thread.
                    withContext(Dispatchers.IO) {
                        // Empty or non-numeric text keeps the current age, e.g. "3x" sends me.age.
                        val a = ageState.value.toIntOrNull() ?: me.age
                        // status has no field here, so the existing me.status is sent again
                        // unchanged.
                        Api.saveMe(
                            name = nameState.value,
                            age = a,
                            city = cityState.value,
                            region = regionState.value,
                            gender = genderState.value,
                            looking = lookingState.value,
                            about = aboutState.value,
                            status = me.status,
                            interests = interestsState.value
                        ); onMe(Api.me())
                    }
                }
                if (r.isSuccess) msgState.value = "Сохранено"; r.exceptionOrNull()?.let {
                    msgState.value = it.message ?: ""
                }
            }
        })
    }
}
