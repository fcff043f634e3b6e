package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import io.reactivex.rxjava3.functions.BiFunction
import unnamed.CarClassSelection

/**
 * A [BiFunction] that bundles a list of [GettAddress] stop points and a
 * [CarClassSelection] into a [Pair].
 */
object StopsClassPairFunction : BiFunction<List<GettAddress>, CarClassSelection, Pair<List<GettAddress>, CarClassSelection>> {
    /**
     * Stops go first and the class second. ModeStopsClassMapper reads the pair in that order, so
     * swapping them breaks it.
     */
    override fun apply(stopPoints: List<GettAddress>, selectedClass: CarClassSelection): Pair<List<GettAddress>, CarClassSelection> = stopPoints to selectedClass
}
