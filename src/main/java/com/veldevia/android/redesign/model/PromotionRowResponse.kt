package com.veldevia.android.redesign.model

import com.google.gson.annotations.SerializedName

/**
 * The promotion the server offers for a location on the home screen: its text and icon, and what
 * tapping it does. An action the app does not know reads as DEFAULT.
 */
data class PromotionRowResponse(
    @SerializedName("text")
    val text: String? = null,

    @SerializedName("icon_url")
    val iconUrl: String? = null,

    @SerializedName("action_text")
    val actionText: String? = null,

    @SerializedName("action")
    private val rawAction: Action? = null,
) : unnamed.ApiError() {
    val action: Action
        get() = rawAction ?: Action.DEFAULT

    /** The row's text and background colours as the server sends them (e.g. "#FFFFFF"); null when not sent. */
    @SerializedName("text_color")
    val textColor: String? = null

    @SerializedName("background_color")
    val backgroundColor: String? = null

    enum class Action {
        @SerializedName("outstanding_balance")
        OUTSTANDING_BALANCE,

        @SerializedName("company_outstanding_balance")
        COMPANY_OUTSTANDING_BALANCE,

        @SerializedName("coupon")
        COUPON,

        @SerializedName("invite_friends")
        INVITE_FRIENDS,

        @SerializedName("budget_details")
        BUDGET_DETAILS,

        @SerializedName("surge")
        SURGE,

        @SerializedName("default")
        DEFAULT
    }
}
