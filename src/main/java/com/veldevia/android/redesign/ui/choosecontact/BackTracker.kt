/*
 * Sends a back-navigation analytics event tagged with the screen's contact type and flow type
 * keys.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
object BackTracker : Consumer<Pair<Unit, ChooseContactScreenParams?>> {
    override fun accept(t: Pair<Unit, ChooseContactScreenParams?>) {
        // Null params throw NullPointerException; the Unit value carries nothing.
        val screenParams = t.second!!
        AnalyticsTracker.getInstance().trackBack(
            screenParams.contactType.key, screenParams.flowType.key
        )
    }
}
