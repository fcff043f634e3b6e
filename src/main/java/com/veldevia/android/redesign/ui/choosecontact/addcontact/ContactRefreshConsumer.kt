package com.veldevia.android.redesign.ui.choosecontact.addcontact

import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer as q10

/**
 * Sends the refresh analytics event once per emitted Unit; the input carries no data.
 */
object ContactRefreshConsumer : q10<Unit> {
    override fun accept(t: Unit) {
        Analytics.getInstance().trackContactRefresh()
    }
}
