/*
 * Holds three Gson-mapped booking action labels, each an empty string unless the JSON supplies it.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class BookingActionLabels {

    @SerializedName("edit")
    val editLabel: String = ""

    @SerializedName("remove")
    val removeLabel: String = ""

    @SerializedName("cancel")
    val cancelLabel: String = ""
}
