/*
 * Serializable payment preference carrying tips settings, defaulting to a freshly built
 * TipsSettings.
 */
package com.veldevia.android.legacy.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.TipsSettings

data class PaymentPreference(
    @SerializedName("tips")
    val tips: TipsSettings = TipsSettings()
) : Serializable
