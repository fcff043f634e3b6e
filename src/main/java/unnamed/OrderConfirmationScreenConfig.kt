package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The server's configuration of the order confirmation screen in the journey (the JSON section JourneyScreens
 * maps). [maxAccuracy] (metres) is the worst location accuracy the pickup confirmation map still shows the
 * user's GPS marker for; without it every fix counts as accurate enough.
 */
class OrderConfirmationScreenConfig {
    @SerializedName("max_accuracy")
    val maxAccuracy: Float = Float.MAX_VALUE
}
