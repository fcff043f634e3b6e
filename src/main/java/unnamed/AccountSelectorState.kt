/*
 * Pairs a CreditCardFieldState with an observable Compose visibility flag that starts false.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class AccountSelectorState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val accountSelector: CreditCardFieldState
)
