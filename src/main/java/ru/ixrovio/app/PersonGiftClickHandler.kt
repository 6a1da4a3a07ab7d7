package ru.ixrovio.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler of a gift button: launches the gift purchase in [scope]. */
internal class PersonGiftClickHandler(
    private val scope: CoroutineScope,
    private val person: Profile,
    private val gift: Gift,
    private val onMe: (Profile) -> Unit,
    private val errState: MutableState<String>,
    ) : () -> Unit {
    /**
     * Every click launches a separate coroutine tied to scope, so repeated clicks send the gift
     * again.
     */
    override operator fun invoke() {
        scope.launch {
            PersonGiftPurchaseCoroutine(person, gift, onMe, errState).run()
        }
    }
}
