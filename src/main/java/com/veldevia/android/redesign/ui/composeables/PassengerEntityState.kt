/*
 * Holds one passenger entry's state: an optional contact, callbacks, and Compose mutable flags for
 * animation, mandatory-field error, shake and accessibility. Changing those flags lets composables
 * that read them recompose. getAccessibilityText must run inside composition because it reads a
 * string resource.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource

import com.veldevia.android.R
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactsUtils

import unnamed.AccessibilityParams

data class PassengerEntityState(
    val passengerData: Contact? = null,
    var shouldAnimate : MutableState<Boolean> = mutableStateOf(true),
    val shouldShowMandatoryError : MutableState<Boolean> = mutableStateOf(false),
    val shake: MutableState<Boolean> = mutableStateOf(false),
    val accessibilityParams: MutableState<AccessibilityParams> = mutableStateOf(AccessibilityParams()),
    val onAnimationEnd : () -> Unit = {},
    val onPassengerClick: (() -> Unit)? = {},
) {
    @Composable
    fun getAccessibilityText() : String {
        // An empty or missing name falls back to the phone number, and a missing number to "".
        var text = if (passengerData?.name.isNullOrEmpty())
            passengerData?.phoneNumber ?: ""
        else
            passengerData?.name ?: ""

        // With no custom description, the generic passenger label is appended after a space. For
        // example, name N gives "N " followed by that label.
        if (!accessibilityParams.value.hasDescription) {
            text += " ${stringResource(R.string.passenger_entity_accessibility)}"
        } else {
            // For the current user with a non-null empty name, the description is skipped, so the
            // text stays the phone number alone.
            if (passengerData?.id == ContactsUtils.currentUserId && passengerData?.name?.isEmpty() == true) {
                 //Logged in, no name
            } else {
                text += " ${accessibilityParams.value.description}"
            }
        }

        return text
    }
}
