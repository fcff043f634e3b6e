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

    @SerializedName("pre_order_selected_class")
    val preOrderSelectedClass: PreOrderSelectedClass = PreOrderSelectedClass()

    /**
     * The class a scheduled ride starts with, for a business and for a private account; null
     * leaves the class to the class list.
     */
    class PreOrderSelectedClass {
        @SerializedName("business_class_id")
        val businessClassId: Int? = null

        @SerializedName("private_class_id")
        val privateClassId: Int? = null
    }
}
