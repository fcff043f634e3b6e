package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Each key maps one JSON section; a section absent from the JSON keeps its default config.
 */
class JourneyScreens {
    @SerializedName("home")
    val home: HomeScreenConfig = HomeScreenConfig()

    @SerializedName("pickup")
    val pickup: PickupScreenConfig = PickupScreenConfig()

    @SerializedName("destination")
    val destination: SkipDestinationConfig = SkipDestinationConfig()

    @SerializedName("search")
    val search: SearchScreenConfig = SearchScreenConfig()

    @SerializedName("order_confirmation")
    val orderConfirmation: OrderConfirmationScreenConfig = OrderConfirmationScreenConfig()
}
