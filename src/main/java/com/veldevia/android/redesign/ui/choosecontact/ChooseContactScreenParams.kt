/*
 * Carries the contact screen type and flow type between activities as a Serializable intent extra.
 * Two instances are equal when both fields match, and both default to Empty.
 */
package com.veldevia.android.redesign.ui.choosecontact

import java.io.Serializable

class ChooseContactScreenParams(
    val contactType: ContactScreenType = ContactScreenType.Empty,
    val flowType: ContactFlowType = ContactFlowType.Empty,
) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChooseContactScreenParams) return false

        if (contactType != other.contactType) return false
        if (flowType != other.flowType) return false

        return true
    }

    /**
     * Combines both fields with the multiplier 31, so equal instances always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = contactType.hashCode()
        result = 31 * result + flowType.hashCode()
        return result
    }

    override fun toString(): String =
        "ChooseContactScreenParams(contactType=$contactType, flowType=$flowType)"
}
