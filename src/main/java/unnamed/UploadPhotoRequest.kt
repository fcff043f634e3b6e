package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The user's photo as Base64 JPEG text.
 */
data class UploadPhotoRequest(
    @SerializedName("photo") val photo: String,
)
