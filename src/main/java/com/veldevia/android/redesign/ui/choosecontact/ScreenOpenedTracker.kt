/*
 * Sends a screen-shown analytics event tagged with the params' contact type and flow type keys,
 * once per emission.
 */
package com.veldevia.android.redesign.ui.choosecontact

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
object ScreenOpenedTracker: Consumer<ChooseContactScreenParams> {
    override fun accept(t: ChooseContactScreenParams) {
            AnalyticsTracker.getInstance().trackScreenShown(
                t.contactType.key, t.flowType.key
            )
    }
}
