/*
 * Flattens a nested pair holding a string, two address data items and a focus into one Quadruple.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import io.reactivex.rxjava3.functions.Function

/**
 * Function for building quadruple from inputs.
 */
object QuadrupleBuilder : Function<Pair<Pair<String, Pair<GettAddressData, GettAddressData>>, SearchScreenFocus>, Quadruple<String, GettAddressData, GettAddressData, SearchScreenFocus>> {
    /**
     * The order is kept, so ((s, (a, b)), f) becomes Quadruple(s, a, b, f), with a before b.
     */
    override fun apply(t1: Pair<Pair<String, Pair<GettAddressData, GettAddressData>>, SearchScreenFocus>) =
        Quadruple(t1.first.first, t1.first.second.first, t1.first.second.second, t1.second)
}
