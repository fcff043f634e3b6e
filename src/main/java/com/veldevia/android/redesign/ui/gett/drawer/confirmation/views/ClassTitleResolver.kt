/*
 * Maps a Show mode paired with a booking state to the drawer's title string, and every candidate
 * title comes from the booking state's meetAndGreet data.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import kotlin.Pair
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as Mapper

internal object ClassTitleResolver : Mapper<Pair<ClassSelectorDrawerViewModel.UiMode.Show, BookingState>, String> {


    // Picks the title by the selected (or first) class: PWG class, single class, or the default one.
    private fun resolveTitle(pair: Pair<ClassSelectorDrawerViewModel.UiMode.Show, BookingState>): String {
        val (showMode, bookingState) = pair
        // A selectedPosition outside the list falls back to the first class. An empty list gives
        // null here.
        val selectedClass = showMode.let { mode ->
            mode.classes.getOrNull(mode.selectedPosition) ?: mode.classes.firstOrNull()
        }
        // A null class, which only an empty list produces, counts as not PWG.
        val isPwg = selectedClass?.carClass?.isPwgTransportation ?: false
        // Example: two classes with the selected one not PWG gives titleDefault, and a single such
        // class gives titleSingle.
        val title = when {
            isPwg -> bookingState.meetAndGreet().text()
            showMode.classes.size == 1 -> bookingState.meetAndGreet().titleSingle
            else -> bookingState.meetAndGreet().titleDefault
        }
        return title
    }

    override fun apply(t: Pair<ClassSelectorDrawerViewModel.UiMode.Show, BookingState>): String = resolveTitle(t)

}
