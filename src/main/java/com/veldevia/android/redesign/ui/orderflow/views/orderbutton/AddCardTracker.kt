/*
 * Reports the "add_card" popup action to analytics each time the object is invoked.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal object AddCardTracker : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance().trackPopupAction("add_card")
    }
}
