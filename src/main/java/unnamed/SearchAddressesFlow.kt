package unnamed

import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import io.reactivex.rxjava3.core.Observable

/**
 * The suggestion lists (pickup/destination suggestions with favourites) the search drawers search
 * with: the order data's location-addresses response (GettFlow.orderStateInteractor).
 */
class SearchAddressesFlow(private val orderTriggerSender: OrderTriggerSender) {
    fun locationAddresses(): Observable<LocationAddressesState> = orderTriggerSender.getLocationAddressesFlow()
}
