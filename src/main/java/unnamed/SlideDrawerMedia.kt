package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the side drawer (the rider menu), kept in the user settings: [paymentSettings] is
 * the title of its payment-settings item, which the ride drawer's chat row also shows. The other
 * titles name the drawer's rows (SideDrawerViewModel falls back to its own resource when one is
 * empty; an empty [gettTogether] hides that row); [businessBadge] is the label on the business-account row and [loyaltyPointsToNextLevel]
 * the loyalty card's subtitle template, whose "%X%" stands for the points still needed.
 */
class SlideDrawerMedia(
    @SerializedName("payment_settings") val paymentSettings: String? = null,
    @SerializedName("add_card") val addCard: String? = null,
    @SerializedName("news_feed") val newsFeed: String? = null,
    @SerializedName("rides") val rides: String? = null,
    @SerializedName("business") val business: String? = null,
    @SerializedName("business_badge") val businessBadge: String? = null,
    @SerializedName("pay_with_gett") val payWithGett: String? = null,
    @SerializedName("invite") val invite: String? = null,
    @SerializedName("coupon") val coupon: String? = null,
    @SerializedName("chat") val chat: String? = null,
    @SerializedName("settings") val settings: String? = null,
    @SerializedName("gett_together") val gettTogether: String? = null,
    @SerializedName("loyalty_points_to_next_level") val loyaltyPointsToNextLevel: String? = null,
)
