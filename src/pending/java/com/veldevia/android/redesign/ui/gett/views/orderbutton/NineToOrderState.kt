/*
 * Unpacks the nine combined values from ConfirmationUiModeMapper's combineLatest and passes them
 * in order to the view model's createConfirmUiMode, which builds the confirm-button mode.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import com.veldevia.android.redesign.model.GettEvent.GettAddressEvent
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import unnamed.CategoryMedia
import unnamed.ChargeState
import io.reactivex.rxjava3.functions.Function
class NineToOrderState(
    private val model: ConfirmOrderButtonViewModel
) : Function<Nine<Long, GettAddressEvent, OrderCreationStatus, Boolean?, CategoryMedia, Boolean, Boolean, Boolean, Pair<ChargeState, ChargeState>>, ConfirmOrderUiMode> {
    /**
     * The fourth value is unwrapped with !!, so a null there throws NullPointerException; the
     * charge state pair is split into primary and secondary states as the last two arguments.
     */
    override fun apply(it: Nine<Long, GettAddressEvent, OrderCreationStatus, Boolean?, CategoryMedia, Boolean, Boolean, Boolean, Pair<ChargeState, ChargeState>>): ConfirmOrderUiMode =
        model.createConfirmUiMode(
            it.component1(),
            it.component2(),
            it.component3(),
            it.component4()!!,
            it.component5(),
            it.component6(),
            it.component7(),
            it.component8(),
            it.component9().first,
            it.component9().second,
        )
}
