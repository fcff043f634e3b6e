package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

/**
 * Function for address element selection - extracts second element from Pair.
 */
object AddressSecondSelector : Function<Pair<*, GettAddressData>, GettAddressData> {
    /**
     * The first element is star-projected and discarded; only the address data is kept.
     */
    override fun apply(t1: Pair<*, GettAddressData>) = t1.second
}
