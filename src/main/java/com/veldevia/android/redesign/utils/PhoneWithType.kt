/*
 * Pairs a phone number with a numeric type in a Serializable value whose equality and hash use
 * both fields.
 */
package com.veldevia.android.redesign.utils

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 1)
class PhoneWithType(
    val phoneNumber: String,
    val phoneType: Int,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneWithType) return false
        return phoneNumber == other.phoneNumber && phoneType == other.phoneType
    }

    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        // Multiplying by 31 before adding the type makes the hash depend on both fields, staying
        // consistent with equals.
        result = 31 * result + phoneType
        return result
    }

    override fun toString(): String {
        return "PhoneWithType(phoneNumber=$phoneNumber, phoneType=$phoneType)"
    }
}
