/*
 * Drops the first element of a pair, whatever its type, and returns the GettAddressData in the
 * second slot.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function

object PairAddressSelector : Function<Pair<Any, GettAddressData>, GettAddressData> {

    override fun apply(t: Pair<Any, GettAddressData>): GettAddressData {

        return t.second
    }
}
