/*
 * Starts the given mail intent from the activity; any exception from startActivity is caught and
 * logged under the SPS tag, not rethrown.
 */
package com.veldevia.android.redesign.ui.gett.managers

import android.content.Intent
import com.veldevia.android.redesign.ui.gett.GettActivity
import unnamed.Logger

internal class ConnectUiSpsEmailLambda(
    private val context: GettActivity
) : (Intent?) -> Unit {
    override fun invoke(intent: Intent?) {
        Logger.log("onSendSpsEmail")
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("SPS", "Failed to open mail: ${e.message}")
        }
    }
}
