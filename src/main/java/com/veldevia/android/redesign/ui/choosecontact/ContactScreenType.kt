package com.veldevia.android.redesign.ui.choosecontact

import java.io.Serializable

sealed class ContactScreenType : Serializable {
    data object Pickup : ContactScreenType()
    data object Destination : ContactScreenType()
    data object Empty: ContactScreenType()

    /** The same analytics name under the key name other callers use. */
    val key: String
        get() = analyticsName

    /**
     * The screen's name in analytics events, the same tags getLocationTag gives; Empty gives an
     * empty string.
     */
    val analyticsName
        get() = when (this) {
            is Pickup -> "pickup"
            is Destination -> "drop_off"
            is Empty -> ""
        }

    /**
     * Order-for-someone-else always yields null, whatever the screen type. Empty with any other
     * flow yields an empty string.
     */
    fun getLocationTag(flowType: ContactFlowType) =
        when {
            flowType is ContactFlowType.OrderForSomeoneElse -> null
            this is Pickup -> "pickup"
            this is Destination -> "drop_off"
            else -> ""
        }
}
