package unnamed

import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender

/**
 * Refreshes the order's location addresses (the pickup area's suggestions with the favourites),
 * as the home screen's favourites submenu does after a favourite is deleted.
 */
fun OrderDataInteractor.refreshTrigger() = OrderTriggerSender(this).triggerLocationsApi()
