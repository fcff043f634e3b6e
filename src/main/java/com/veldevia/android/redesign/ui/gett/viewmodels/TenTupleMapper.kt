package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderState.Data
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair
import kotlin.Triple

import unnamed.BookingState
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Mapper for combining Nine streams with UserSettings into Ten tuple.
 */
val TenTupleMapper: Function<Pair<Nine<Long, Data, OrderStatus, Boolean, BookingState, Boolean, Boolean, Boolean, Triple<GettAddressData?, GettAddressData?, Boolean>>, UserSettings?>, Ten<Long, Data, OrderStatus, Boolean, BookingState, Boolean, Boolean, Boolean, Triple<GettAddressData?, GettAddressData?, Boolean>, UserSettings?>> =
    Function { (nine, settings) ->
        Ten(
            nine.first, nine.second, nine.third, nine.fourth, nine.fifth,
            nine.sixth, nine.seven, nine.eight, nine.nine, settings
        )
    }
