/*
 * Holds the four texts of the prompt for leaving the 3DS outstanding-balance web view. Each
 * initializer is the default text, kept until Gson sets the field from the JSON key named in its
 * annotation.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class CloseWebViewTexts {
  @SerializedName("rider_3_0.default.3ds.outstanding_balance.close_web_view_title")
  val closeWebViewTitle: String = "Stop the payment process?"

  @SerializedName("rider_3_0.default.3ds.outstanding_balance.close_web_view_body")
  val closeWebViewBody: String = "Are you sure? Exiting now will stop the payment. Your transaction may have already been processed."

  @SerializedName("rider_3_0.default.3ds.outstanding_balance.close_web_view_button_stop")
  val closeWebViewStopButton: String = "Yes, stop"

  @SerializedName("rider_3_0.default.3ds.outstanding_balance.close_web_view_button_cont")
  val closeWebViewContinueButton: String = "No, continue"
}
