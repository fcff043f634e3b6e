/*
 * Request body that Gson serializes with the user placed under the JSON key "user".
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class JoinExistingAccountReqBody(
  @SerializedName("user") private val user: JoinUser
)
