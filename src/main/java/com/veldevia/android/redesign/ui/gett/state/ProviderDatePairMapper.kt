/*
 * Swaps a transport state for its categories response while keeping the paired date; any state
 * other than Loaded throws ClassCastException, so upstream must emit only Loaded states here.
 */
package com.veldevia.android.redesign.ui.gett.state

import java.util.Date
import io.reactivex.rxjava3.functions.Function
import unnamed.TransportCategoriesResponse
import unnamed.TransportState

object ProviderDatePairMapper : Function<Pair<TransportState, Date>,
        Pair<TransportCategoriesResponse, Date>> {

    @Throws(Exception::class)
    override fun apply(pair: Pair<TransportState, Date>): Pair<TransportCategoriesResponse, Date> {
        val state = pair.first
        val date = pair.second
        return Pair((state as TransportState.Loaded).transportCategoriesResponse, date)
    }
}
