package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the business promotion banner, kept in the user settings: its [title] and
 * [description] (the payment settings screen shows them on its business promo row while the web
 * promotion is on).
 */
class B2bPromoBannerMedia(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
)
