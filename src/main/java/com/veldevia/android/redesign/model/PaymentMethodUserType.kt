/*
 * Who a payment method belongs to, read by Gson by name.
 */
package com.veldevia.android.redesign.model

import com.google.gson.annotations.SerializedName

enum class PaymentMethodUserType {

    @SerializedName("PRIVATE")
    PRIVATE,

    @SerializedName("EMPLOYEE")
    EMPLOYEE
}
