/*
 * Logs a done click with the analytics tracker; the Unit value itself is ignored.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

object DoneHandler : Consumer<Unit>{
    override fun accept(it: Unit) {
        AnalyticsTracker.getInstance().trackDoneClicked()
    }
}
