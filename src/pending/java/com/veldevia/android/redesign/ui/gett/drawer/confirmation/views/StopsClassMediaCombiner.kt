package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import unnamed.BookingState
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function3 as Combiner3

/**
 * Combiner3 that merges stop points, selected class, and booking media into a
 * [StopSupportState] paired with [BookingState].
 *
 * The stop support state holds the number of stops, whether the selected class reports
 * any active stops among them, and the class's maximum number of stops.
 */
object StopsClassMediaCombiner : Combiner3<
        List<GettAddress>,
        CarClassSelection,
        BookingState,
        Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState>,
        > {
    /**
     * Only forwards to combine, so both paths always build the same state.
     */
    override fun apply(
        stopPoints: List<GettAddress>,
        selectedClass: CarClassSelection,
        categoryMedia: BookingState,
    ): Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState> = combine(stopPoints, selectedClass, categoryMedia)

    /**
     * Example: 3 stops, a class whose activeStops returns an empty list, and maxStops 2 give
     * StopSupportState(3, false, 2) paired with the media unchanged.
     */
    fun combine(
        stopPoints: List<GettAddress>,
        selectedClass: CarClassSelection,
        categoryMedia: BookingState,
    ): Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState> {
        // Only whether the class's activeStops result is empty is kept. Which stops are active,
        // and how many, is dropped.
        val haveActiveStops = selectedClass.filterStopPoints(stopPoints).isNotEmpty()
        // Read from the class itself, not from the stop list, so it can be smaller than the stop
        // count.
        val maxStopsAllowed = selectedClass.carClass.maxStopPoints

        // The count is the full stop list size, not the number of active stops.
        val newState = ClassSelectorDrawerViewModel.StopSupportState(
            stopPoints.size,
            haveActiveStops,
            maxStopsAllowed,
        )
        // The booking state passes through untouched, so StateMediaPairComparator can ignore it
        // when comparing.
        return newState to categoryMedia
    }
}
