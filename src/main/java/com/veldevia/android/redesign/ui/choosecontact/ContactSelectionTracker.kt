/*
 * Sends a contact-selection analytics event with the screen's contact type and flow type keys.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
object ContactSelectionTracker : Consumer<Pair<Boolean, ChooseContactScreenParams?>> {
    override fun accept(t: Pair<Boolean, ChooseContactScreenParams?>) {
        // The Boolean is ignored, so every emission is tracked; null params throw
        // NullPointerException.
        val screenParams = t.second!!
        AnalyticsTracker.getInstance().trackContactSelection(
            screenParams.contactType.key, screenParams.flowType.key
        )
    }
}
