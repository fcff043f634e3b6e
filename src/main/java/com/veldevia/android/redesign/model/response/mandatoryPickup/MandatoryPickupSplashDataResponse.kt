/*
 * Splash text for a pickup area; only title is readable outside, and getSplashTitle returns an
 * empty string when it or the splash block is missing.
 */
package com.veldevia.android.redesign.model.response.mandatoryPickup

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MandatoryPickupSplashDataResponse : Serializable {

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("subtitle")
    private var subtitle: String? = null

    @SerializedName("icon")
    private var icon: String? = null

    @SerializedName("message")
    private var message: String? = null

}
