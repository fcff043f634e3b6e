package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Predicate as rp2

/**
 * Uses the same more-than-one threshold as LatLngListToMapFocusMapper; keep them in sync.
 */
object HasMultipleLatLngsPredicate : rp2<List<LatLng>> {
    override fun test(listLatLng: List<LatLng>) = listLatLng.size > 1
}
