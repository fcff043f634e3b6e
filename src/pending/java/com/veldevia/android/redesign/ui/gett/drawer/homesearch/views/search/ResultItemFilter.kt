/*
 * Keeps only pickup items of the Result subtype, dropping others such as SearchAddress.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.PickupItem
import io.reactivex.rxjava3.functions.Predicate

internal object ResultItemFilter : Predicate<PickupItem> {
    override fun test(t: PickupItem): Boolean {
        return t is PickupItem.Result
    }
}
