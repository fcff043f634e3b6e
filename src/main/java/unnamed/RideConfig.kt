/*
 * Holds three nullable ride settings that Gson reads from JSON under snake_case keys; a key
 * missing from the input leaves its property null, and only code inside the class can assign the
 * properties.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
class RideConfig {
    @SerializedName("max_active_rides")
    var maxActiveRides: Int? = null
        private set

    @SerializedName("polling_interval")
    var pollingInterval: Int? = null
        private set

    @SerializedName("allow_only_credit_card")
    var allowOnlyCreditCard: Boolean? = null
        private set
}
