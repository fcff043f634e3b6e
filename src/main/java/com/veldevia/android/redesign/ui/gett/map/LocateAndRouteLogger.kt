/*
 * Acts as a side-effect consumer that logs each locate-and-route button parameter set, relying on
 * that object's string form for the content.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer

object LocateAndRouteLogger : Consumer<BaseMapViewModel.LocateAndRouteButtonParams> {
    override fun accept(t: BaseMapViewModel.LocateAndRouteButtonParams) {
        Logger.log("locateAndRouteButtonState locateAndRouteButtonParams - $t")
    }
}
