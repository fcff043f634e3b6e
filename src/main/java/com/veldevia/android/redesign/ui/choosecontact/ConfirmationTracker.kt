/*
 * Sends a confirmation analytics event carrying the screen's contact type and flow type keys.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
object ConfirmationTracker : Consumer<Pair<Unit, ChooseContactScreenParams?>> {

    override fun accept(t: Pair<Unit, ChooseContactScreenParams?>) {
        // Null params throw NullPointerException before anything is tracked.
        val params = t.second!!
        AnalyticsTracker.getInstance().trackConfirmation(
            params.contactType.key, params.flowType.key
        )
    }
}
