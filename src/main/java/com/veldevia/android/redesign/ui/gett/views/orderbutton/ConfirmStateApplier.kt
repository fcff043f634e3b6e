/*
 * Side-effect consumer that ignores the position and string and passes only the third Boolean of
 * each triple to the analytics tracker's alternative-title setter.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AnalyticsTracker
import unnamed.FtuPosition
import io.reactivex.rxjava3.functions.Consumer
internal object ConfirmStateApplier : Consumer<Triple<FtuPosition, String, Boolean>> {
    override fun accept(t: Triple<FtuPosition, String, Boolean>) {
        val (_, _, v) = t
        AnalyticsTracker.getInstance().setAlternativeTitleShown(v)
    }
}
