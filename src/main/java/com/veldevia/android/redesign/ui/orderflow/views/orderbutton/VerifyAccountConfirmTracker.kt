/*
 * Reports a verify account confirmation to analytics each time the object is invoked.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal object VerifyAccountConfirmTracker : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance().trackVerifyAccountConfirm()
    }
}
