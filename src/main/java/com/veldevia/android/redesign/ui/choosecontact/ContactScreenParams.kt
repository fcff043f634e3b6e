package com.veldevia.android.redesign.ui.choosecontact

import java.io.Serializable

/**
 * Every field has a default, so ContactScreenParams() is a valid empty state. It is Serializable
 * so it can be passed as the activity extra.
 */
data class ContactScreenParams(
    val contactType: ContactScreenType = ContactScreenType.Empty,
    val flowType: ContactFlowType = ContactFlowType.Empty,
    val chosenContact: ChosenContactParams? = null,
): Serializable {
    /** [contactType] under the name the contact helpers read. */
    val screenType: ContactScreenType get() = contactType
}
