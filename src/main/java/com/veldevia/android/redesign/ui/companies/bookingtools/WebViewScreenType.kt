/*
 * Screen kinds passed as an intent extra; NONE is the fallback when missing.
 */
package com.veldevia.android.redesign.ui.companies.bookingtools

import java.io.Serializable

enum class WebViewScreenType : Serializable {
    NONE,
    BOOKING_TOOLS,
    WORK_COMMUTE,
}
