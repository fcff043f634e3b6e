/*
 * Drops the GettStates half of a pair and returns the triple of order context, order data and Long
 * unchanged.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.ParcelOrderContext

internal object TripleExtractor :
    Function<Pair<GettStates, Triple<ParcelOrderContext, OrderState.Data, Long>>, Triple<ParcelOrderContext, OrderState.Data, Long>> {
    /**
     * The state is discarded, so any check on it must happen in an earlier stage.
     */
    override fun apply(it: Pair<GettStates, Triple<ParcelOrderContext, OrderState.Data, Long>>): Triple<ParcelOrderContext,
            OrderState.Data,
            Long> = it.second
}
