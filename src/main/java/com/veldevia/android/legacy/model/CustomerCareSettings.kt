/*
 * Serializable customer care contacts; every field has a default, so a key missing from the JSON
 * reads as empty or zero.
 */
package com.veldevia.android.legacy.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomerCareSettings(
    @SerializedName("phones")
    val phones: List<String> = arrayListOf(),

    @SerializedName("email")
    val email: String = "",

    @SerializedName("grace_time_in_seconds")
    val graceTimeInSeconds: Int = 0,

    @SerializedName("emergency_number")
    val emergencyNumber: String = ""
) : Serializable {
    /**
     * The first listed phone, or an empty string when phones is empty.
     */
    val primaryPhone: String get() = phones.firstOrNull() ?: ""
}
