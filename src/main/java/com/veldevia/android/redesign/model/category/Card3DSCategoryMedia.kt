/*
 * Wraps the order-confirmation text in a Parcelable; a missing key leaves the nested object's
 * built-in defaults.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Card3DSCategoryMedia(

    @SerializedName("order_confirmation")
    val orderConfirmation: Card3DSOrderConfirmationMedia = Card3DSOrderConfirmationMedia()

) : Parcelable
