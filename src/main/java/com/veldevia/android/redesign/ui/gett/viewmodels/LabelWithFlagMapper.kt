package com.veldevia.android.redesign.ui.gett.viewmodels

import kotlin.Pair
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the flag and booking state to the label matching the flag, paired with the flag.
 */
object LabelWithFlagMapper : Function<Pair<Boolean, BookingState>, Pair<String, Boolean>> {
    /**
     * Example: true yields (selectedTitle, true) and false yields (defaultTitle, false). The flag
     * is kept beside the chosen label.
     */
    private fun toLabelWithFlag(pair: Pair<Boolean, BookingState>): Pair<String, Boolean> =
        Pair(
            if(pair.first) pair.second.details().buttonTitles().alternative() else pair.second.details().buttonTitles().regular(),
            pair.first
        )

    override fun apply(t: Pair<Boolean, BookingState>): Pair<String, Boolean> = toLabelWithFlag(t)
}
