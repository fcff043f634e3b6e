package com.veldevia.android.redesign.ui.orderflow.activity.webview

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import unnamed.AppConfig
import unnamed.SessionManager

/*
 * The settings WebViewActivity.openBookings reads, under the names it calls them by. The session id and the
 * server's base URL are held here by legacy Settings and ApplicationSettings; the business portal's bookings
 * URL format and the admin tools title come from a settings payload that nothing in this tree receives, so
 * they read empty (openBookings then keeps its default URL).
 */

/** The session id of the signed-in user (legacy Settings holds it). */
fun SessionManager.getSessionId(): String? = Settings.getInstance().getSessionId()

/** The server the app talks to (the server setting of ApplicationSettings). */
fun AppConfig.getBaseUrl(): String? = ApplicationSettings.getInstance().serverUrl

/** Business portal settings: empty, nothing here receives them. */
fun Settings.getBusinessConfig(): BusinessConfig = BusinessConfig()

/** Admin tools settings: empty, nothing here receives them. */
fun Settings.getAdminToolsConfig(): AdminToolsConfig = AdminToolsConfig()

class BusinessConfig(private val bookingsConfig: BookingsConfig = BookingsConfig()) {
    fun getBookingsConfig(): BookingsConfig = bookingsConfig
}

/** [getUrlFormat]: a MessageFormat with {0} the base URL and {1} the session id; null when none is set. */
class BookingsConfig(private val urlFormat: String? = null) {
    fun getUrlFormat(): String? = urlFormat
}

class AdminToolsConfig(private val title: String = "") {
    fun getTitle(): String = title
}
