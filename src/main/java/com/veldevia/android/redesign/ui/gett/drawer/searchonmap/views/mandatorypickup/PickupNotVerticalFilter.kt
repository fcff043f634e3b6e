/*
 * Rx predicate over a media-settings, flag and address triple that passes an item only when its
 * Boolean is true and the vertical class list flag is off.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Predicate

internal object PickupNotVerticalFilter :
    Predicate<Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress?>> {
    @Throws(Throwable::class)
    override fun test(it: Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress?>): Boolean {
        // For the same flag value this is the exact complement of PickupVerticalOrHiddenFilter.
        return it.second && (!FeatureFlags.isVerticalClassListEnabled)
    }
}
