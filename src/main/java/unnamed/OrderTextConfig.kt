/*
 * Gson model of display strings for the order flow, each read from a snake_case JSON key.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class OrderTextConfig {
    /**
     * Although declared val, these fields are filled by Gson through reflection, and a key missing
     * from the JSON keeps its empty-string default.
     */
    @SerializedName(value = "multiple_class_title")
    val multipleClassTitle: String = ""
    @SerializedName(value = "single_class_title")
    val singleClassTitle: String = ""
    @SerializedName(value = "connect_with_code_title")
    val connectWithCodeTitle: String = ""
    @SerializedName(value = "next_button")
    val nextButton: String = ""
    @SerializedName(value = "future_order_pre_eta_text")
    val futureOrderPreEtaText: String = ""
    @SerializedName(value = "future_order_is_not_supported_pre_eta_text")
    val futureOrderIsNotSupportedPreEtaText: String = ""
}
