/*
 * Rx predicate over the same triple that passes an item when its Boolean is false or the vertical
 * class list flag is on.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Predicate

internal object PickupVerticalOrHiddenFilter :
    Predicate<Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress?>> {
    @Throws(Throwable::class)
    override fun test(it: Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress?>): Boolean {
        // Example: Boolean true with the flag off fails; every other combination passes.
        return !it.second || FeatureFlags.isVerticalClassListEnabled
    }
}
