/*
 * Holds the title and two option labels of a private/business switcher, mapped by Gson from dotted
 * keys, with English texts as constructor defaults.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class HomeAccountSwitcherMedia(
    @SerializedName("rider_3_0.default.home_screen.switcher.title")
    val switcherTitle: String = "Ordering as",
    @SerializedName("rider_3_0.default.home_screen.switcher.private_button")
    val privateOption: String = "Private",
    @SerializedName("rider_3_0.default.home_screen.switcher.business_button")
    val businessOption: String = "Business",
)
