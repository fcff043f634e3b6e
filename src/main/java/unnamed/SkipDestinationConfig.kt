/*
 * Holds a Gson-mapped skip_destination_enabled flag that only takes effect when
 * FeatureFlags.isSkipDestinationEnabled is also true.
 */
package unnamed

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.google.gson.annotations.SerializedName

class SkipDestinationConfig {

    @SerializedName("skip_destination_enabled")
    private var skipDestinationEnabled: Boolean = false

    fun isSkipDestinationActive(): Boolean =
        skipDestinationEnabled && FeatureFlags.isSkipDestinationEnabled
}
