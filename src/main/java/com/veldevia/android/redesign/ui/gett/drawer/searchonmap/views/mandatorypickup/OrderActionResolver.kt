package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions

import io.reactivex.rxjava3.functions.Function

internal object OrderActionResolver : Function<OrderState, Actions> {
    /**
     * Goes to additional fields only when the vertical class list flag is on and a Data order
     * has additional fields to fill; every other case, non-Data states included, picks the pickup.
     */
    override fun apply(selectedDivisionData: OrderState): Actions =

            if (FeatureFlags.isVerticalClassListEnabled
                && selectedDivisionData is OrderState.Data
                && !selectedDivisionData.hasNoAdditionalFields()) {
                Actions.GO_TO_ADDITIONAL_FIELDS_SCREEN
            } else {
                Actions.PICKUP_ADDRESS_SELECTED
            }
}
