package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The bill-to references the server offers for a company's reference field (server/2_4/phone/
 * {phone}/bill_to/{type}): the "array" of values, shown as suggestions. An error response, or a
 * failed call, gives an empty list.
 */
class ReferenceList : ApiError() {

    @SerializedName("array")
    private val array: List<String>? = null

    val items: List<String>
        get() = array ?: emptyList()
}
