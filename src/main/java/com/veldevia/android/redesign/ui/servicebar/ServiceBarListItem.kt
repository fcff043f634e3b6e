/*
 * Describes one service-bar entry, read by Gson from snake_case keys, and turns it into display
 * values and a navigation target. The raw fields are private. Callers obtain a localized name, a
 * theme-specific image URL, a background colour and a drawable fallback through the getters, and
 * toDestination maps the type string to a ServiceBarItem2.
 */
package com.veldevia.android.redesign.ui.servicebar

import androidx.annotation.DrawableRes
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.LocalLanguage
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.google.gson.annotations.SerializedName

/**
 * The two drawable fallbacks are mutable and default to R.drawable.empty, so they can be assigned
 * after construction. They have no SerializedName.
 */
data class ServiceBarListItem(
    @SerializedName("type") private val type: String,
    @SerializedName("name_he") private val nameHe: String,
    @SerializedName("name_en") private val nameEn: String,
    @SerializedName("name_ru") private val nameRu: String,
    @SerializedName("image_url_light") private val imageUrlLight: String,
    @SerializedName("image_url_dark") private val imageUrlDark: String,
    @SerializedName("bg_color_light") private val bgColorLight: String,
    @SerializedName("bg_color_dark") private val bgColorDark: String,
    @DrawableRes var imageFallbackLight: Int = R.drawable.empty,
    @DrawableRes var imageFallbackDark: Int = R.drawable.empty,
) {
    /**
     * Any language value that matches none of the three LocalLanguage values yields the English
     * name.
     */
    fun getLocalizedName(appDisplayLanguage: String?): String {
        return when (appDisplayLanguage) {
            LocalLanguage.iw.value -> nameHe
            LocalLanguage.en.value -> nameEn
            LocalLanguage.ru.value -> nameRu
            else -> nameEn
        }
    }

    /**
     * A dark theme selects the dark value and any other case selects the light one. getBgColor and
     * getImageFallback follow the same rule.
     */
    fun getImageUrl(isDarkTheme: Boolean): String {
        return if (isDarkTheme) imageUrlDark else imageUrlLight
    }

    fun getBgColor(isDarkTheme: Boolean): String {
        return if (isDarkTheme) bgColorDark else bgColorLight
    }

    fun getImageFallback(isDarkTheme: Boolean): Int {
        return if (isDarkTheme) imageFallbackDark else imageFallbackLight
    }

    /**
     * Matching uses exact strings, so an unknown or differently cased type maps to
     * ServiceBarItem2.None. Every other branch passes the raw type along, and the two web-view
     * destinations also carry their WebViewScreenType.
     */
    fun toDestination(): ServiceBarItem2 = when (type) {
        "asap" -> ServiceBarItem2.Ride(type)
        "future" -> ServiceBarItem2.FutureOrder(type)
        "delivery" -> ServiceBarItem2.Delivery(type)
        "ride_to_airport" -> ServiceBarItem2.RideToAirport(type)
        "join_business" -> ServiceBarItem2.JoinBusiness(type)
        "work_commute" -> ServiceBarItem2.WorkCarpool(
            type,
            WebViewScreenType.WORK_COMMUTE
        )
        "gett_for_work" -> ServiceBarItem2.GettForWork(type)
        "connect_with_gett" -> ServiceBarItem2.ConnectWithGett(type)
        "booking_tools" -> ServiceBarItem2.BookingTools(
            type,
            WebViewScreenType.BOOKING_TOOLS
        )
        else -> ServiceBarItem2.None
    }
}
