package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The "user" of JoinExistingAccountReqBody: the e-mail of the business account to join.
 */
class JoinUser(
    @SerializedName("email") private val email: String,
)
