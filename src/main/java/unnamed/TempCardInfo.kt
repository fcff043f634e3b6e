/*
 * Carries temp_code and card_digits strings for Gson JSON mapping.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class TempCardInfo(
    @SerializedName("temp_code")
    private val tempCode: String,
    @SerializedName("card_digits")
    private val lastDigits: String,
)
