package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A provider resource sent with a location proxy search: its type (e.g. "company") and the uuid
 * of the resource, which may be unknown.
 */
class SearchProviderResource(
    @SerializedName("type") val type: String,
    @SerializedName("uuid") val uuid: String?,
)
