/*
 * Sends each tab click to the analytics tracker, either through forwardEvent or as an RxJava
 * consumer.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel.TabClickParams
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

object EventForwarder :
    Consumer<TabClickParams> {
    fun forwardEvent(params: TabClickParams) {
        // Only params.tabType is passed on, and the tracker is fetched fresh on each call.
        AnalyticsTracker.getInstance().trackTabClick(params.tabType)
    }

    override fun accept(t: TabClickParams) {
        forwardEvent(t)
    }
}
