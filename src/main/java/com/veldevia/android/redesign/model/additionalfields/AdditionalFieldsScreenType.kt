package com.veldevia.android.redesign.model.additionalfields

/**
 * Represents the screen with the additional fields
 */

enum class AdditionalFieldsScreenType(val value: String) {
    /**
     * Each entry carries a fixed string value, separate from the Kotlin constant name.
     */
    ConfirmationDrawer("confirmation_drawer"),
    PlanRide("plan_ride")
}
