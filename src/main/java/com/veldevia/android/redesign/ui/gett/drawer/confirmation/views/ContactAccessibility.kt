/*
 * Describes which trip contacts are shown (pickup, destination or both), together with their flow
 * type and mandatory-error flags. It converts a case into ContactUiParams using accessibility text
 * supplied by the caller. Each converter returns null for Gone and for one of the single-contact
 * cases.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.utils.Contact
import unnamed.ContactUiParams

sealed class ContactAccessibility {
    data object Gone : ContactAccessibility()

    data class ShowDestination(
        val contact: Contact,
        val flowType: ContactFlowType,
        val isShowMandatoryError: Boolean
    ) : ContactAccessibility()

    data class ShowPickup(
        val contact: Contact,
        val flowType: ContactFlowType,
        val isShowMandatoryError: Boolean
    ) : ContactAccessibility()

    /**
     * Separate error flags let each side show its own mandatory error.
     */
    data class ShowPickupAndDestination(
        val pickup: Contact,
        val destination: Contact,
        val flowType: ContactFlowType,
        val isShowMandatoryPickupError: Boolean,
        val isShowMandatoryDestinationError: Boolean
    ) : ContactAccessibility()

    /**
     * Builds params only for ShowDestination and ShowPickupAndDestination, using the destination
     * contact and its error flag in both cases.
     */
    fun toPickupAccessibility(accessibilityText: String): ContactUiParams? = when (val it = this) {
        is ShowDestination -> ContactUiParams(
            it.contact,
            it.flowType,
            accessibilityText,
            it.isShowMandatoryError
        )
        is ShowPickupAndDestination -> ContactUiParams(
            it.destination,
            it.flowType,
            accessibilityText,
            it.isShowMandatoryDestinationError
        )
        else -> null
    }

    /**
     * Builds params only for ShowPickup and ShowPickupAndDestination, using the pickup contact and
     * its error flag in both cases.
     */
    fun toDestinationAccessibility(accessibilityText: String): ContactUiParams? = when (val it = this) {
        is ShowPickup -> ContactUiParams(
            it.contact,
            it.flowType,
            accessibilityText,
            it.isShowMandatoryError
        )
        is ShowPickupAndDestination -> ContactUiParams(
            it.pickup,
            it.flowType,
            accessibilityText,
            it.isShowMandatoryPickupError
        )
        else -> null
    }
}
