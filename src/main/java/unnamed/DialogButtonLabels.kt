/*
 * Holds cancel and OK button labels, which Gson maps from the JSON fields button_cancel and
 * button_ok.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class DialogButtonLabels {
    @field:SerializedName("button_cancel")
    val cancelButton: String = ""

    @field:SerializedName("button_ok")
    val okButton: String = ""
}
