/*
 * Gson request body that sends an autopay flag and an optional tip.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class AutoPayReqBody(
  @SerializedName("apu")
  private val isAutopayEnabled: Boolean,
  @SerializedName("apt")
  private val tip: Int?
)
