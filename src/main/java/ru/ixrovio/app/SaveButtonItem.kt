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
    private val onMe: ((Profile) -> Unit),
    private val nameDelegate: MutableState<String>,
    private val ageDelegate: MutableState<String>,
    private val cityDelegate: MutableState<String>,
    private val regionDelegate: MutableState<String>,
    private val genderDelegate: MutableState<String>,
    private val lookingDelegate: MutableState<String>,
    private val aboutDelegate: MutableState<String>,
    private val interestsDelegate: MutableState<String>,
    private val msgDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        OrangeBtn("Сохранить", enabled = true, onClick = {
            coroutineScope.launch {
                val r = runCatching {
                    withContext(Dispatchers.IO) {
                        // Empty or non-numeric age text keeps the current profile age, e.g. "abc"
                        // saves me.age.
                        val a = ageDelegate.value.toIntOrNull() ?: me.age
                        // Status is not editable here and is sent back unchanged. The profile is
                        // fetched only after saveMe returns, so onMe sees the saved values.
                        Api.saveMe(
                            name = nameDelegate.value,
                            age = a,
                            city = cityDelegate.value,
                            region = regionDelegate.value,
                            gender = genderDelegate.value,
                            looking = lookingDelegate.value,
                            about = aboutDelegate.value,
                            status = me.status,
                            interests = interestsDelegate.value
                        ); onMe(Api.me())
                    }
                }
                // Any failure from saveMe or me() shows its message; a null message clears the
                // text.
                if (r.isSuccess) msgDelegate.value = "Сохранено"; r.exceptionOrNull()?.let {
                    msgDelegate.value = it.message ?: ""
                }
            }
        })
    }
}
