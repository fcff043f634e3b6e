package com.veldevia.android.redesign.ui.gett.enums

/**
 * Each subclass fills exactly one sub-state slot and passes null for the others; RideState fills
 * none. prevState is fixed at construction, while actualPrevState, confirmationEntryState and
 * orderTriggerAction can be changed later through the setters.
 */
sealed class GettStates(private val homeSearchSubStates: HomeSearchSubStates?,
                        private val searchOnMapSubStates: SearchOnMapSubStates?,
                        private val confirmationSubStates: ConfirmationSubStates?,
                        private val prevState: GettStates?,
                        private var actualPrevState: GettStates?,
                        private var confirmationEntryState: GettStates?,
                        private var orderTriggerAction: OrderActions.Actions) {


    enum class HomeSearchSubStates {
        HOME_SCREEN, SEARCH_SCREEN;

        fun isHomeScreen() = this == HOME_SCREEN
        fun isSearch() = this == SEARCH_SCREEN
    }

    enum class SearchOnMapSubStates {
        CHOOSE_DESTINATION_ON_MAP, CHOOSE_PICKUP_ON_MAP, MANDATORY_PICKUP, RIDE_REQUEST
    }


    enum class ConfirmationSubStates {
           CONFIRMATION,
            ADDITIONAL_FIELDS
    }

    data class HomeSearchState(val homeSearchSubStates: HomeSearchSubStates,
                               val confirmationEntryState: GettStates? = null,
                               val prevState: GettStates? = null,
                               val actualPrevState: GettStates? = null,
                               val orderTriggerAction: OrderActions.Actions = OrderActions.Actions.NONE)
        : GettStates(homeSearchSubStates,
        null,
        null,
        prevState,
        actualPrevState,
        confirmationEntryState,
        orderTriggerAction,
    )

    data class SearchOnMapState(val searchOnMapSubStates: SearchOnMapSubStates,
                                val confirmationEntryState: GettStates? = null,
                                val prevState: GettStates? = null,
                                val actualPrevState: GettStates? = null,
                                val orderTriggerAction: OrderActions.Actions = OrderActions.Actions.NONE)
        : GettStates(null,
        searchOnMapSubStates,
        null,
        prevState,
        actualPrevState,
        confirmationEntryState,
        orderTriggerAction,
    )

    data class ConfirmationState(val confirmationSubStates: ConfirmationSubStates,
                                 val confirmationEntryState: GettStates? = null,
                                 val prevState: GettStates? = null,
                                 val actualPrevState: GettStates? = null,
                                 val orderTriggerAction: OrderActions.Actions = OrderActions.Actions.NONE)
        : GettStates(null,
        null,
        confirmationSubStates,
        prevState,
        actualPrevState,
        confirmationEntryState,
        orderTriggerAction,
    )

    /**
     * RideState takes no orderTriggerAction and always starts at NONE; only setOrderTriggerAction
     * can change it.
     */
    data class RideState(val inRideState: unnamed.RideState,
                         val confirmationEntryState: GettStates? = null,
                         val prevState: GettStates? = null,
                         val actualPrevState: GettStates? = null)
        : GettStates(null,
        null,
        null,
        prevState,
        actualPrevState,
        confirmationEntryState,
        OrderActions.Actions.NONE
    )


    fun actualPrevState(): GettStates? = actualPrevState
    fun confirmationEntryState(): GettStates? = confirmationEntryState
    fun homeSearchSubStates(): HomeSearchSubStates? = homeSearchSubStates
    fun prevState(): GettStates? = prevState
    fun searchOnMapSubStates(): SearchOnMapSubStates? = searchOnMapSubStates
    fun orderTriggerAction(): OrderActions.Actions = orderTriggerAction

    /**
     * The setters change only these base-class fields, which the accessor functions read. The
     * data-class properties of the same names keep their constructor values, and equals, hashCode
     * and copy use those, so a copy does not carry setter changes.
     */
    fun setActualPrevState(state: GettStates?) {
        actualPrevState = state
    }

    fun setConfirmationEntryState(state: GettStates?) {
        confirmationEntryState = state
    }

    fun setOrderTriggerAction(action: OrderActions.Actions) {
        orderTriggerAction = action
    }


    fun hasSearchOnMapSubStates() = searchOnMapSubStates != null
    fun isNotRide(): Boolean = this !is RideState

    /**
     * The when is exhaustive over the sealed class, so adding a subclass fails to compile here
     * until it is classified.
     */
    fun isRide() = when (this) {
        is ConfirmationState,
        is HomeSearchState,
        is SearchOnMapState -> false
        is RideState -> true
    }


    /**
     * For any state other than HomeSearchState the sub-state is null, so this returns false.
     */
    fun isHomeScreen2() = homeSearchSubStates == HomeSearchSubStates.HOME_SCREEN

    // Home screen reached without a previous state, or coming back from another home screen.
    fun isInitialHomeScreen() = homeSearchSubStates == HomeSearchSubStates.HOME_SCREEN && actualPrevState?.isHomeScreen2() ?: true
    fun isSearchScreen() = homeSearchSubStates == HomeSearchSubStates.SEARCH_SCREEN
    fun hasHomeSearchSubStates() = homeSearchSubStates != null
    fun isOnRideRequestScreen() = searchOnMapSubStates == SearchOnMapSubStates.RIDE_REQUEST
    fun isChoosingOnMap() = searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP || searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP
    fun isRideRequest() = searchOnMapSubStates == SearchOnMapSubStates.RIDE_REQUEST
    fun isChooseDestinationOnMap() = searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP
    fun isChoosePickupOnMap() = searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP
    fun isMandatoryPickup() = searchOnMapSubStates == SearchOnMapSubStates.MANDATORY_PICKUP
    fun isConfirmationState() = this is ConfirmationState

    // Walks the prevState chain looking for a confirmation state.
    fun hasConfirmationInHistory(): Boolean = this is ConfirmationState || this.prevState?.hasConfirmationInHistory() == true
    fun isAdditionalFieldsState() = this is ConfirmationState && this.confirmationSubStates == ConfirmationSubStates.ADDITIONAL_FIELDS
    /**
     * This reads the base field, which is null outside ConfirmationState, so it gives the same
     * result as isAdditionalFieldsState without the type check.
     */
    fun isAdditionalFields() = confirmationSubStates == ConfirmationSubStates.ADDITIONAL_FIELDS

    fun isConfirmationStep() = this is ConfirmationState && this.confirmationSubStates == ConfirmationSubStates.CONFIRMATION
    fun isConfirmation() = confirmationSubStates == ConfirmationSubStates.CONFIRMATION


    // With confirmationAsOne, all confirmation sub states count as the same type.
    fun isSameType(compareGettStates: GettStates, confirmationAsOne: Boolean = false): Boolean {
        // Only the subclass and its sub-state or ride value are compared; prevState, entry state
        // and trigger action are ignored.
        return when (this) {
            is ConfirmationState -> compareGettStates is ConfirmationState && (confirmationAsOne || compareGettStates.confirmationSubStates == this.confirmationSubStates)
            is SearchOnMapState -> compareGettStates is SearchOnMapState && compareGettStates.searchOnMapSubStates == this.searchOnMapSubStates
            is HomeSearchState -> compareGettStates is HomeSearchState && compareGettStates.homeSearchSubStates == this.homeSearchSubStates
            is RideState -> compareGettStates is RideState && compareGettStates.inRideState == this.inRideState
        }
    }

}
