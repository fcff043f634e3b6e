/*
 * Reports the verify account "close" action and ignores the single argument it is given.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

internal object VerifyAccountCloseTracker : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        unnamed.Analytics.getInstance().trackVerifyAccountAction("close")
    }
}
