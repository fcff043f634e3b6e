/*
 * Holds the text strings of the add-new-contact screen, which Gson reads from the JSON keys named
 * in SerializedName, and which is Parcelable.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin also makes a no-argument constructor, and a key missing
 * from the JSON keeps its empty string.
 */
@Parcelize
data class AddNewContactScreenMedia(
    @SerializedName("main_btn")
    val nextButton: String = "",

    @SerializedName("name_title")
    val nameFieldTitle: String = "",

    @SerializedName("phone_number_error")
    val phoneNumberFieldError: String = "",

    @SerializedName("phone_title")
    val phoneNumberFieldTitle: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("subtitle")
    val subtitle: String = "",

    @SerializedName("review_contact_title")
    val reviewContactTitle: String = "",

    @SerializedName("review_contact_body")
    val reviewContactBody: String = ""
) : Parcelable
