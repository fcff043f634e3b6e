package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes these fields under the snake_case keys named in SerializedName.
 */
data class AddCreditCardRequest(
    /**
     * Whether a business card is added
     */
    @SerializedName("is_business") private val isBusiness: Boolean,

    /**
     * Employee identifier, if any
     */
    @SerializedName("employee_uuid") private val employeeUUid: String?,
)
