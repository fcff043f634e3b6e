/*
 * RxJava mapper turning each GettStates value into its isEnabled flag.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
object StateToEnabledMapper : Function<GettStates, Boolean> {
    override fun apply(t: GettStates): Boolean {
        return t.isEnabled
    }
}
