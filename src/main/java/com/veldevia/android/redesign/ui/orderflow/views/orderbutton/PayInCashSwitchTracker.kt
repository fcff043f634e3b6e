/*
 * Reports the "switch" popup action to analytics each time the object is invoked.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal object PayInCashSwitchTracker : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance().trackPopupAction("switch")
    }
}
