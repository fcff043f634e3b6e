/*
 * Maps a booking state to its pickupTexts. In this file the type of that value goes by the alias
 * BookingInfo.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.PickupTexts as BookingInfo
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelSelectedItemMapper : ValueMapper<BookingState, BookingInfo> {

   override fun apply(t: BookingState): BookingInfo = t.pickupTexts
}
