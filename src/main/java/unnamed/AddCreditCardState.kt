package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * The add-card form: its fields, the account selector (business only), the save button and the
 * terms text with its link.
 */
class AddCreditCardState(
    val cardNumber: CreditCardFieldState,
    val expirationDate: CreditCardFieldState,
    val cvv: CreditCardFieldState,
    val name: CreditCardFieldState,
    val email: CreditCardFieldState,
    val accountSelector: AccountSelectorState,
    val saveCardBtnState: CtaButtonState,
    val onTermsAndConditionsClicked: (String) -> Unit,
) {
    val termsAndConditions: MutableState<NativeText> = mutableStateOf<NativeText>(NativeText.EMPTY)

    /**
     * The verification amount of a private card (1..9999, set by randomizeAmount).
     */
    val amount: MutableState<Int> = mutableIntStateOf(0)

    /**
     * Each new value clears the focus of the form once.
     */
    val clearFocusEvent: MutableState<Int> = mutableIntStateOf(0)

    /**
     * Each new positive value scrolls the form to its bottom once.
     */
    val scrollToBottomEvent: MutableState<Int> = mutableIntStateOf(0)
}
