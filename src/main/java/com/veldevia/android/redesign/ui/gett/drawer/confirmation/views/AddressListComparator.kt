/*
 * Treats two merged address lists as equal when the `same` extension says so. With
 * distinctUntilChanged, a repeated list is then dropped instead of starting new pricing work.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.extentions.same
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import io.reactivex.rxjava3.functions.BiPredicate

// Compare merged address lists
object AddressListComparator : BiPredicate<List<GettAddress>, List<GettAddress>> {
    /**
     * Returning true means unchanged, so the operator drops the new list.
     */
    override fun test(old: List<GettAddress>, newList: List<GettAddress>): Boolean =
        old.same(newList)
}
