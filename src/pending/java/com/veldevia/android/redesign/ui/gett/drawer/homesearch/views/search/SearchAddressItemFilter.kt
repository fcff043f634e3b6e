/*
 * Keeps only pickup items of the SearchAddress subtype, the counterpart of ResultItemFilter's
 * Result check.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.PickupItem
import io.reactivex.rxjava3.functions.Predicate

internal object SearchAddressItemFilter : Predicate<PickupItem> {
    override fun test(t: PickupItem): Boolean {
        return t is PickupItem.SearchAddress
    }
}
