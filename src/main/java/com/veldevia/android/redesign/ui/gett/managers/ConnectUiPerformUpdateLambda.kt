/*
 * Logs the update URL, then opens it through SplashManager.openUpdateUrlOf; a null URL throws
 * NullPointerException after the log line.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.GettActivity
import unnamed.Logger

internal class ConnectUiPerformUpdateLambda(
    private val context: GettActivity
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        Logger.log("onPerformUpdate - $url")
        SplashManager.openUpdateUrlOf(context, url!!)
    }
}
