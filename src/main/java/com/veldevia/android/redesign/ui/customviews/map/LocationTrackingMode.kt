/*
 * Two-state setting for location tracking: enabled, optionally with accuracy shown, or disabled.
 */
package com.veldevia.android.redesign.ui.customviews.map

sealed class LocationTrackingMode {
    data class Enable(val showAccuracy: Boolean = false) : LocationTrackingMode()
    data object Disable : LocationTrackingMode() {
        override fun toString(): String {
            return "Disable"
        }
    }
}
