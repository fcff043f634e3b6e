package com.veldevia.android.legacy.utils

import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.Logger

/**
 * Only 1 or 4 with the device switch on yields 4. For example (1, true) gives 4, (4, false) gives
 * 0 and (2, true) gives 0.
 */
fun generateNotificationPreference(userPref: Int, isDeviceOn: Boolean): Int {
    Logger.info(
        "User notification preference is: $userPref, " +
                "Device notification is on: $isDeviceOn"
    )
    return if (userPref == 1 || userPref == 4) {
        if (isDeviceOn) {
            4
        } else {
            0
        }
    } else {
        0
    }
}

/**
 * The form the session and push-token requests call, with the app version beside the preference:
 * the device switch is the system's notification setting for this app.
 */
fun generateNotificationPreference(userPref: Int, appVersion: String?): Int {
    Logger.info("Notification preference for app version $appVersion")
    return generateNotificationPreference(userPref, AppHelper.areNotificationsEnabled())
}

/**
 * Only 1 is rewritten, so running this twice changes nothing more.
 */
fun migrateUserToPush(deviceCache: AppProfile) {
    val notificationType = deviceCache.notificationsPreferences
    if (notificationType == 1) {
        deviceCache.notificationsPreferences = 4
    }
}
