/*
 * Passes only when ordering for others is enabled app-wide and the screen's flow is
 * OrderForSomeoneElse.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AppHolder
import unnamed.CategoryMedia
import io.reactivex.rxjava3.functions.Predicate
object OrderForOthersChecker : Predicate<Pair<ChooseContactScreenParams?, CategoryMedia?>> {
    /**
     * Null params throw NullPointerException only when the flag is on.
     */
    override fun test(t: Pair<ChooseContactScreenParams?, CategoryMedia?>) =
            AppHolder.getInstance().isOrderForOthersEnabled &&
                    t.first!!.flowType is ContactFlowType.OrderForSomeoneElse
}
