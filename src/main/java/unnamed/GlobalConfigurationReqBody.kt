/*
 * Request body holding an environment and a global user id, serialized by Gson under the JSON keys
 * "env" and "global_user_id".
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
data class GlobalConfigurationReqBody(
    @SerializedName(value = "env")
    val env: String,
    @SerializedName(value = "global_user_id")
    val globalUserId: String
)
