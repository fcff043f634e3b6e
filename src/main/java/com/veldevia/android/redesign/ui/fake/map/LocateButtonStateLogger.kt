/*
 * Logs each LocateAndRouteButtonParams it receives at info level, with the value's string form
 * appended, as a side-effect consumer in an Rx chain.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteButtonParams as ButtonParams
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object LocateButtonStateLogger : Consumer<ButtonParams> {
    override fun accept(t: ButtonParams) {
        Logger.info("locateAndRouteButtonState locateAndRouteButtonParams - $t")
    }
}
