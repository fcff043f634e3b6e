/*
 * Passes only point lists with two or more entries; empty and single-point lists fail the test.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Predicate

object HasMultipleLatLngsPredicate : Predicate<List<LatLng>> {
    override fun test(listLatLng: List<LatLng>) = listLatLng.size > 1
}
