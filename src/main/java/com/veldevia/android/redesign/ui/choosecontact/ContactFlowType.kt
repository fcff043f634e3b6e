/*
 * Names which contact flow a screen serves, Serializable so it can travel inside
 * ContactScreenParams.
 */
package com.veldevia.android.redesign.ui.choosecontact

import java.io.Serializable

sealed class ContactFlowType : Serializable {
    data object OrderForSomeoneElse: ContactFlowType()
    data object Delivery: ContactFlowType()
    data object Empty: ContactFlowType()

    val isOrderForSomeoneElse
        get() = this is OrderForSomeoneElse

    /** The same analytics name under the key name other callers use. */
    val key: String
        get() = analyticsName

    /**
     * Empty falls to the else branch and gives an empty string, so key is empty too.
     */
    val analyticsName
        get() = when (this) {
            is OrderForSomeoneElse -> "ofse"
            is Delivery -> "delivery"
            else -> ""
        }
}
