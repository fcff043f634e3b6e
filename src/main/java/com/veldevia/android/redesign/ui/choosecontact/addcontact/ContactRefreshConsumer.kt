/*
 * Reports a contact refresh to the analytics singleton for each emission; the Unit value carries
 * no data.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

object ContactRefreshConsumer : Consumer<Unit> {
    override fun accept(t: Unit) {
        Analytics.getInstance().trackContactRefresh()
    }
}
