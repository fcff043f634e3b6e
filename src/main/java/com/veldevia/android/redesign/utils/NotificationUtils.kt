package com.veldevia.android.redesign.utils

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.AppHelper
import unnamed.AppProfile

@StabilityInferred(parameters = 1)
object NotificationUtils {
    /**
     * Defines the notification permission state based on the app's notification setting and the device's notification setting.
     */
    fun getPermissionState(): RideNotificationsPermissionState {
        // A preference value of 4 means notifications are on in the app's settings
        return when {
            // The app preference must equal 4 and the device setting must be enabled. Each of the
            // four branches takes one combination of the two checks.
            AppProfile.getInstance().notificationsPreferences == 4
                    && AppHelper.areNotificationsEnabled() -> RideNotificationsPermissionState.BOTH
            AppProfile.getInstance().notificationsPreferences == 4
                    && AppHelper.areNotificationsEnabled().not() -> RideNotificationsPermissionState.APP_SETTING
            AppProfile.getInstance().notificationsPreferences != 4
                    && AppHelper.areNotificationsEnabled() -> RideNotificationsPermissionState.DEVICE_SETTING
            AppProfile.getInstance().notificationsPreferences != 4
                    && AppHelper.areNotificationsEnabled().not() -> RideNotificationsPermissionState.NONE
            else -> RideNotificationsPermissionState.BOTH
        }
    }

    enum class RideNotificationsPermissionState {
        NONE,
        APP_SETTING,
        DEVICE_SETTING,
        BOTH,
    }
}
