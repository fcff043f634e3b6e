package com.veldevia.android.legacy.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The currency of the user's country ("currency" of the country settings): its ISO code and the
 * symbol prices are shown with. Both stay null when the server omits them.
 */
data class Currency(
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("symbol")
    val symbol: String? = null,
) : Serializable
