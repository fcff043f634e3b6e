package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.PickupItem
import io.reactivex.rxjava3.functions.Predicate as vc3

internal object ResultItemFilter : vc3<PickupItem> {
    /**
     * Passes only pickup items of the Result subtype, which SearchAddressItemFilter does not pass.
     */
    override fun test(t: PickupItem): Boolean {
        return t is PickupItem.Result
    }
}
