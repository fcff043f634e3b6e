/*
 * Logs the event and shows a toast with the app_centric_welcome_to_business string; the Unit?
 * argument only signals the event and its value is not read.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.gett.GettActivity
import unnamed.BetaUtils
import unnamed.Logger

internal class ConnectUiSpsMessageLambda(
    private val context: GettActivity
) : (Unit?) -> Unit {
    override fun invoke(state: Unit?) {
        Logger.log("onShowSpsMessage")
        BetaUtils.showToast(context, context.getString(R.string.app_centric_welcome_to_business))
    }
}
