package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the notification and marketing settings, kept in the user settings: the
 * [notificationSettings] row of the settings screen (its header title and row description), and the
 * [section] texts of the notifications settings screen (push and marketing headers, footers and row
 * texts). Missing texts are empty.
 */
class MarketingMedia(
    @SerializedName("notification_settings") val notificationSettings: NotificationSettings? = null,
    @SerializedName("section") private val section: Section? = null,
) {
    fun section(): Section? = section

    class NotificationSettings(
        @SerializedName("title") val title: String = "",
        @SerializedName("description") val description: String = "",
    )

    class Section(
        @SerializedName("default_text") private val defaultText: String = "",
        @SerializedName("push_header") private val pushHeader: String = "",
        @SerializedName("push_title") private val pushTitle: String = "",
        @SerializedName("push_subtitle") private val pushSubtitle: String = "",
        @SerializedName("push_footer") private val pushFooter: String = "",
        @SerializedName("marketing_header") private val marketingHeader: String = "",
        @SerializedName("email_subtitle") private val emailSubtitle: String = "",
        @SerializedName("marketing_footer") private val marketingFooter: String = "",
    ) {
        fun defaultText(): String = defaultText
        fun pushHeader(): String = pushHeader
        fun pushTitle(): String = pushTitle
        fun pushSubtitle(): String = pushSubtitle
        fun pushFooter(): String = pushFooter
        fun marketingHeader(): String = marketingHeader
        fun emailSubtitle(): String = emailSubtitle
        fun marketingFooter(): String = marketingFooter

        /** The push footer while a push override holds (legacy screen); no answer here carries it. */
        fun pushFooterOverride(): String = ""
    }

    // The legacy notifications screen's dialog texts; no answer here carries them.
    class Contact(
        val pushText: String? = null,
        val emailText: String? = null,
        val message: String? = null,
        val positive: String? = null,
        val negative: String? = null,
    )

    class Dialog(
        val title: String? = null,
        val message: String? = null,
        val positiveText: String? = null,
        val negativeText: String? = null,
    )

    class Popup(
        val title: String? = null,
        val message: String? = null,
        val positiveText: String? = null,
        val negativeText: String? = null,
    )
}
