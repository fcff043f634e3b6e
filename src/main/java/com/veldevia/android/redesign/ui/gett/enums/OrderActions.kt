/*
 * Lists the user actions that move the ordering flow from one state to another; each GettStates
 * holds one as its orderTriggerAction, which defaults to NONE, and a RideState is always given
 * NONE.
 */
package com.veldevia.android.redesign.ui.gett.enums

class OrderActions {

    enum class Actions {
        NONE,
        BACK_CLICKED,
        HOME_SCREEN_DRAGGED_TO_FULL_SCREEN,
        HOME_SCREEN_DRAGGED_TO_PEEK,
        DESTINATION_ADDRESS_SELECTED,
        CHOOSE_DESTINATION_ON_MAP_CLICKED,
        CHOOSE_PICKUP_ON_MAP_CLICKED,
        DESTINATION_ADDRESS_EDIT,
        PICKUP_ADDRESS_EDIT,
        PICKUP_ADDRESS_SELECTED,
        EDIT_MANDATORY_PICKUP,
        CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS,
        CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS,
        GO_TO_HOME_SCREEN,
        GO_TO_CONFIRMATION_SCREEN,
        GO_TO_ADDITIONAL_FIELDS_SCREEN,
        GO_TO_PLAN_RIDE_SCREEN,
        SEARCH_LOCATION
    }
}
