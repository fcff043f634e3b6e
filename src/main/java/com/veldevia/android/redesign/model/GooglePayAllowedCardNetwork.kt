/*
 * Card networks that Gson reads by these upper-case names; UNKNOWN has no annotation, so Gson
 * matches it by its constant name.
 */
package com.veldevia.android.redesign.model

import com.google.gson.annotations.SerializedName

enum class GooglePayAllowedCardNetwork {
    UNKNOWN,
    @SerializedName("VISA") VISA,
    @SerializedName("MASTERCARD") MASTERCARD,
    @SerializedName("AMEX") AMEX,
    @SerializedName("DISCOVER") DISCOVER,
    @SerializedName("DANKORT") DANKORT,
    @SerializedName("MAESTRO") MAESTRO,
    @SerializedName("INTERAC") INTERAC
}
