package com.veldevia.android.redesign.ui.settings.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.text.equals
import unnamed.AppProfile
import unnamed.Logger
import unnamed.PushNotificationHelper

/**
 * BroadcastReceiver to handle click
 */
class InternalPushClickReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context?, intent: Intent?) {
		// Get push type
		val pushType = intent?.getStringExtra(PARAM_PUSH_TYPE)
		// A null intent or a missing extra does nothing.
		pushType?.let {
			Logger.log("onReceive pushType - $it")

			// Case-insensitive match. Other push types skip the toggle but still refresh the
			// notification below.
			if (it.equals(PARAM_PUSH_TYPE_EVENT_TESTER, true)) {
				// Event tester flag received: toggle it
				AppProfile.getInstance()
					.setFlag(!AppProfile.getInstance().isFlagSet)

				Logger.log("onReceive TYPE_EVENT_TESTER new isChecked - ${AppProfile.getInstance().isFlagSet}")
			}

			// Reads the flag after any toggle. When off, every notification is cancelled, not only
			// the tester one.
			if (!AppProfile.getInstance().isFlagSet) {
				// Cancel any existing push
				PushNotificationHelper.cancelAllNotifications()
			} else {
				// Remove event tester push (will be updated below)
				removeEventTesterNotification()
			}

			// Show event tester push
			showEventTesterNotification(context)

		}

	}

	companion object {

		const val PARAM_PUSH_TYPE = "PARAM_PUSH_TYPE"
		const val PARAM_PUSH_TYPE_EVENT_TESTER = "PARAM_PUSH_TYPE_EVENT_TESTER"
	}
}
