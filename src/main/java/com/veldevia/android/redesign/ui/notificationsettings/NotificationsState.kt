/*
 * The notification list is either not yet loaded or holds its screen items.
 */
package com.veldevia.android.redesign.ui.notificationsettings

import unnamed.ScreenItem

sealed class NotificationsState {
    data object Initial : NotificationsState()
    data class Data(val content: List<ScreenItem>) : NotificationsState()
}
