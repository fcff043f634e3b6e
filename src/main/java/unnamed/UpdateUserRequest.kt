package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.updateUser: the rider's name and e-mail.
 */
class UpdateUserRequest(
    @SerializedName("first_name") private val firstName: String?,
    @SerializedName("last_name") private val lastName: String?,
    @SerializedName("email") private val email: String?,
)
