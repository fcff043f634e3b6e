package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.model.OrderState.Data
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function9

import kotlin.Triple

import unnamed.BookingState
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Mapper for combining 9 data streams into Nine tuple.
 */
val NineTupleMapper: Function9<Long, Data, OrderStatus, Boolean, BookingState, Boolean, Boolean, Boolean, Triple<GettAddressData?, GettAddressData?, Boolean>, Nine<Long, Data, OrderStatus, Boolean, BookingState, Boolean, Boolean, Boolean, Triple<GettAddressData?, GettAddressData?, Boolean>>> =
    Function9 { t1, t2, t3, t4, t5, t6, t7, t8, t9 -> Nine(t1, t2, t3, t4, t5, t6, t7, t8, t9) }
