/*
 * Holds the title, body and two button labels of the sheet asked when closing the web view, read
 * by Gson and Parcelable.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Each field defaults to ready English text, so the sheet still has wording when the JSON omits a
 * key.
 */
@Parcelize
data class Card3DSOrderConfirmationMedia(

    @SerializedName("close_web_view_body")
    val closeWebViewBottomSheetBody: String =
        "Exiting this page will stop the booking. Are you sure?",

    @SerializedName("close_web_view_button_cont")
    val closeWebViewBottomSheetContinueButton: String = "No, continue",

    @SerializedName("close_web_view_button_stop")
    val closeWebViewBottomSheetStopButton: String = "Yes, stop",

    @SerializedName("close_web_view_title")
    val closeWebViewBottomSheetTitle: String = "Stop the booking process?"

) : Parcelable
