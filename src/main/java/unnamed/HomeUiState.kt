package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.core.Observable

/**
 * The home screen's view of the order flow: its UI mode (shimmer, permission denied, pickup
 * invalid ...) and the category media its texts and popups come from.
 */
class HomeUiState(private val orderConfirmation: OrderConfirmationViewModel) {

    fun uiModes(): Observable<OrderEnums.HomeScreenUiMode> = orderConfirmation.getHomeScreenUiModeFlow()

    /** The media of the selected category: pickup texts, popup content ... */
    fun contents() = orderConfirmation.observeOrderMedia()
}
