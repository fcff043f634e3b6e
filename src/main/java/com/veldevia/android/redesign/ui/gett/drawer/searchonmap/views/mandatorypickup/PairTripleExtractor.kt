/*
 * Rx mapper that drops the Unit half of a pair and returns its triple of media and settings, a
 * flag and an address unchanged.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Function

internal object PairTripleExtractor : Function<Pair<Unit, Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress>>, Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress>> {
    @Throws(Throwable::class)
    override fun apply(pair: Pair<Unit, Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress>>): Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress> {
        // The Unit carries no data, so only the triple matters.
        return pair.second
    }
}
