/*
 * Packs seven values into one Seven tuple so that an RxJava Function7 combiner, such as
 * combineLatest over seven sources, can emit them together. Each argument keeps its position: t1
 * order data, t2 a Boolean, t3 booking state, t4 a Boolean, t5 the route drawer UI mode, t6 and t7
 * address data.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function7

object SevenTupleCreator : Function7<OrderState.Data, Boolean, BookingState, Boolean, RouteDrawerViewModel.UiMode, GettAddressData, GettAddressData, Seven<OrderState.Data, Boolean, BookingState, Boolean, RouteDrawerViewModel.UiMode, GettAddressData, GettAddressData>> {
    /**
     * The two Boolean slots share a type, and so do the two address slots. Swapping those sources
     * at the call site would still compile, because position alone tells them apart.
     */
    fun combine(t1: OrderState.Data,
                t2: Boolean,
                t3: BookingState,
                t4: Boolean,
                t5: RouteDrawerViewModel.UiMode,
                t6: GettAddressData,
                t7: GettAddressData) =  Seven(t1, t2, t3, t4, t5, t6, t7)

    override fun apply(t1: OrderState.Data,
                   t2: Boolean,
                   t3: BookingState,
                   t4: Boolean,
                   t5: RouteDrawerViewModel.UiMode,
                   t6: GettAddressData,
                   t7: GettAddressData) = combine(t1, t2, t3, t4, t5, t6, t7)
}
