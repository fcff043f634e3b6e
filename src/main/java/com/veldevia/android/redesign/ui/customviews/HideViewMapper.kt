/*
 * Turns each Unit hide signal into RideMarketingVisibility.Hidden and logs the call; the shared
 * instance serves as a stateless Rx mapper.
 */
package com.veldevia.android.redesign.ui.customviews

import com.veldevia.android.redesign.ui.gett.composeables.RideMarketingVisibility
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger

class HideViewMapper : Function<Unit, RideMarketingVisibility> {
    override fun apply(t: Unit): RideMarketingVisibility {
        Logger.debug("hideView called")
        return RideMarketingVisibility.Hidden
    }

    companion object {
        /**
         * One stateless mapper reused by every caller.
         */
        val instance: Function<Unit,RideMarketingVisibility> = HideViewMapper()
    }
}
