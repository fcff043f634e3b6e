/*
 * Reads the booking state from a category entry. The cast throws for anything but
 * CategoryItemData, so a type filter must run before it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.BookingState
import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelStateExtractor : ValueMapper<CategoryData, BookingState> {

    override fun apply(it: CategoryData): BookingState = (it as CategoryData.CategoryItemData).bookingState

}
