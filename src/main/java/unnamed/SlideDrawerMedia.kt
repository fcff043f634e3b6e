package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the side drawer (the rider menu), kept in the user settings: [paymentSettings] is
 * the title of its payment-settings item, which the ride drawer's chat row also shows.
 */
class SlideDrawerMedia(
    @SerializedName("payment_settings") val paymentSettings: String? = null,
)
