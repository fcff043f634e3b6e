/*
 * Packs the nine latest values of a combineLatest into one Nine tuple so they travel as a single
 * item; ConfirmationUiModeMapper uses it for price, addresses, creation status, enabled flag,
 * category media, three order flags and the charge state pair.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import com.veldevia.android.redesign.model.GettEvent.GettAddressEvent
import unnamed.CategoryMedia
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function9

object NineCombiner :
    Function9<Long, GettAddressEvent, OrderCreationStatus, Boolean, CategoryMedia, Boolean, Boolean, Boolean, Pair<ChargeState, ChargeState>, Nine<Long, GettAddressEvent, OrderCreationStatus, Boolean?, CategoryMedia, Boolean, Boolean, Boolean, Pair<ChargeState, ChargeState>>> {
    /**
     * The fourth slot widens Boolean to Boolean? in the output; nothing here makes it null, and
     * NineToOrderState unwraps it with !!.
     */
    override fun apply(
        t1: Long,
        t2: GettAddressEvent,
        t3: OrderCreationStatus,
        t4: Boolean,
        t5: CategoryMedia,
        t6: Boolean,
        t7: Boolean,
        t8: Boolean,
        t9: Pair<ChargeState, ChargeState>
    ): Nine<Long, GettAddressEvent, OrderCreationStatus, Boolean?, CategoryMedia, Boolean, Boolean, Boolean, Pair<ChargeState, ChargeState>> =
        Nine(t1, t2, t3, t4, t5, t6, t7, t8, t9)
}
