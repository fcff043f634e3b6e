/*
 * Request body that Gson serializes as a single new_phone_number field.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class NewPhoneNumberBody(newPhone: String) {
    @SerializedName("new_phone_number")
    private val newPhoneNumber: String = newPhone

}
