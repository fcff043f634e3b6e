/*
 * Passes emissions only when delivery is enabled app-wide and the screen's flow is Delivery.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AppHolder
import unnamed.CategoryMedia
import io.reactivex.rxjava3.functions.Predicate
object DeliveryFlowChecker : Predicate<Pair<ChooseContactScreenParams?, CategoryMedia?>> {
    override fun test(t: Pair<ChooseContactScreenParams?, CategoryMedia?>): Boolean {
        val params = t.first
        // With delivery off, && stops before params!!, so null params don't throw; CategoryMedia
        // is ignored.
        return AppHolder.getInstance().isDeliveryEnabled && params!!.flowType is ContactFlowType.Delivery
    }
}
