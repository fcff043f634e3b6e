/*
 * Turns the device's dark mode and the user's chosen theme into short strings. It also shows or
 * cancels a debug notification for the event tester, using the same notification id for both.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.content.Context
import android.content.Intent

import com.veldevia.gettdesign.theme.ThemeType
import com.veldevia.gettdesign.util.isSystemInDarkMode

import unnamed.AppProfile
import unnamed.PushNotificationHelper
import unnamed.ThemeManager

fun getSystemThemeTypeAsString(context: Context): String =
    if (context.isSystemInDarkMode()) "dark" else "light"

fun getUserSelectedThemeTypeAsString(context: Context): String {
    // The when covers all three ThemeType cases. SystemDefault maps to "device" rather than to the
    // system's current light or dark mode.
    return when (ThemeManager.getThemeType(context)) {
        ThemeType.Light -> "light"
        ThemeType.Dark -> "dark"
        ThemeType.SystemDefault -> "device"
    }
}


fun handleEventTesterToggle(
    isChecked: Boolean,
    context: Context?,
) {
    // True posts the notification. False cancels it, and the context is not needed for that.
    if (isChecked) showEventTesterNotification(context)
    else removeEventTesterNotification()
}

internal fun removeEventTesterNotification() {
    // Uses the same id that showEventTesterNotification posts with, so this removes that
    // notification.
    PushNotificationHelper.cancelNotification(64526)
}

internal fun showEventTesterNotification(
    context: Context?,
) {
    // A tap sends the intent with the event tester extra to InternalPushClickReceiver. The text
    // reflects the AppProfile flag only as it stood when the notification was posted.
    PushNotificationHelper.showDebugSettingsIntentNotification(
        Intent(
            context,
            InternalPushClickReceiver::class.java
        ).apply { putExtra("PARAM_PUSH_TYPE", "PARAM_PUSH_TYPE_EVENT_TESTER") },
        if (AppProfile.getInstance().isFlagSet) "Event Tester is Enabled\n(Click to Disable)"
        else "Event Tester is Disabled\n(Click to Enable)",
        64526,
        false
    )
}
