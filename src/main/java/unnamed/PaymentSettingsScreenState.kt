/*
 * Observable Compose state for the payment settings list: the items, an initial flag and two
 * separate loading flags, each a MutableState so that writes trigger recomposition.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsItem

/**
 * Passes a gray status and navigation bar color and the AppBarClone back-press action to the base
 * manager, in place of the values a no-argument construction would use.
 */
data class PaymentSettingsScreenState(
    val isInitial: MutableState<Boolean> = mutableStateOf(true),
    val data: MutableState<List<PaymentSettingsItem>> = mutableStateOf(emptyList()),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val isProgressLoading: MutableState<Boolean> = mutableStateOf(false),
) : UiStateManager(
    statusAndNavigationBarsColor = mutableStateOf(StatusBarColorType.GrayColor),
    hardwareBackPress = mutableStateOf(
        AppBarAction.AppBarClone
    )
)
