/*
 * Holds a temp_code string and a wipe_account flag, written by Gson under those JSON keys.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AccountDeletionRequest(
        @SerializedName("temp_code") private val tempCode: String,
        @SerializedName("wipe_account") private val wipeAccount: Boolean)
