/*
 * Builds FTU tip parameters from a position, text and business-user flag, placing the tip above
 * and wiring FtuBusinessUserAction as the click handler.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.composeables.TipPosition
import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Function
object FtuParamsMapper : Function<Triple<FtuPosition?, String, Boolean>, FtuParams> {
    /**
     * A null position throws NullPointerException through !!.
     */
    override fun apply(it: Triple<FtuPosition?, String, Boolean>): FtuParams =
        FtuParams(
            text = it.second,
            ftuPosition = it.first!!,
            tipPosition = TipPosition.Above,
            onClick = FtuBusinessUserAction(it.third)
        )
}
