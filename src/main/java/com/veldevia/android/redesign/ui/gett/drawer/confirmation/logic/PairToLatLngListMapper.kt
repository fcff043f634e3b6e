/*
 * Drops the drawer size parameters from a pair and returns only its point list, unchanged.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.base.DrawerController
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object PairToLatLngListMapper : Function<Pair<DrawerController.DrawerSizeParams, List<LatLng>>, List<LatLng>> {
    override fun apply(it: Pair<DrawerController.DrawerSizeParams, List<LatLng>>): List<LatLng> = it.second
}
