package com.veldevia.android.redesign.ui.gett.enums

/**
 * Each subclass fills exactly one sub-state slot and passes null for the others; RideState fills
 * none. prevState is fixed at construction, while actualPrevState, confirmationEntryState and
 * orderTriggerAction can be changed later through the setters.
 */
sealed class GettStates(open val homeSearchSubStates: HomeSearchSubStates?,
                        open val searchOnMapSubStates: SearchOnMapSubStates?,
                        open val confirmationSubStates: ConfirmationSubStates?,
                        open val prevState: GettStates?,
                        open var actualPrevState: GettStates?,
                        open var confirmationEntryState: GettStates?,
                        open var orderTriggerAction: OrderActions.Actions) {


    /**
     * The top-level flow a drawer belongs to; GettFactory lists each one's drawer and logic views.
     */
    enum class States {
        HOME_SEARCH, SEARCH_ON_MAP, CONFIRMATION, RIDE
    }

    enum class HomeSearchSubStates {
        HOME_SCREEN, SEARCH_SCREEN, PlanRideDestination;

        fun isHomeScreen() = this == HOME_SCREEN
        fun isSearch() = this == SEARCH_SCREEN || this == PlanRideDestination
    }

    enum class SearchOnMapSubStates {
        CHOOSE_DESTINATION_ON_MAP, CHOOSE_PICKUP_ON_MAP, MANDATORY_PICKUP, RIDE_REQUEST
    }


    enum class ConfirmationSubStates {
           CONFIRMATION,
            ADDITIONAL_FIELDS
    }

    /**
     * The kinds the home map (GettMapViewModel) tells apart: the home and search screens
     * (HomeSearchState), editing the order on the map and confirming it (SearchOnMapState,
     * ConfirmationState), and the ride (RideState), which is both ActiveRide (the ride-flow map
     * layer) and OrderingHome (radar, ETA box, safety toolkit, ride drawer padding). Each state
     * class is one or more of them, so a when over these kinds covers every state.
     */
    sealed interface HomeScreen
    sealed interface OrderEdit
    sealed interface ActiveRide
    sealed interface OrderingHome

    data class HomeSearchState(override val homeSearchSubStates: HomeSearchSubStates,
                               override var confirmationEntryState: GettStates? = null,
                               override val prevState: GettStates? = null,
                               override var actualPrevState: GettStates? = null,
                               override var orderTriggerAction: OrderActions.Actions = OrderActions.Actions.NONE)
        : GettStates(homeSearchSubStates,
        null,
        null,
        prevState,
        actualPrevState,
        confirmationEntryState,
        orderTriggerAction,
    ), HomeScreen

    data class SearchOnMapState(override val searchOnMapSubStates: SearchOnMapSubStates,
                                override var confirmationEntryState: GettStates? = null,
                                override val prevState: GettStates? = null,
                                override var actualPrevState: GettStates? = null,
                                override var orderTriggerAction: OrderActions.Actions = OrderActions.Actions.NONE)
        : GettStates(null,
        searchOnMapSubStates,
        null,
        prevState,
        actualPrevState,
        confirmationEntryState,
        orderTriggerAction,
    ), OrderEdit

    data class ConfirmationState(override val confirmationSubStates: ConfirmationSubStates,
                                 override var confirmationEntryState: GettStates? = null,
                                 override val prevState: GettStates? = null,
                                 override var actualPrevState: GettStates? = null,
                                 override var orderTriggerAction: OrderActions.Actions = OrderActions.Actions.NONE)
        : GettStates(null,
        null,
        confirmationSubStates,
        prevState,
        actualPrevState,
        confirmationEntryState,
        orderTriggerAction,
    ), OrderEdit

    /**
     * RideState takes no orderTriggerAction and always starts at NONE; only setOrderTriggerAction
     * can change it.
     */
    data class RideState(val inRideState: unnamed.RideState,
                         override var confirmationEntryState: GettStates? = null,
                         override val prevState: GettStates? = null,
                         override var actualPrevState: GettStates? = null)
        : GettStates(null,
        null,
        null,
        prevState,
        actualPrevState,
        confirmationEntryState,
        OrderActions.Actions.NONE
    ), ActiveRide, OrderingHome


    fun actualPrevState(): GettStates? = actualPrevState
    fun confirmationEntryState(): GettStates? = confirmationEntryState
    fun homeSearchSubStates(): HomeSearchSubStates? = homeSearchSubStates
    fun prevState(): GettStates? = prevState
    fun searchOnMapSubStates(): SearchOnMapSubStates? = searchOnMapSubStates
    fun orderTriggerAction(): OrderActions.Actions = orderTriggerAction

    // The public vars above are the setters (setActualPrevState, setConfirmationEntryState,
    // setOrderTriggerAction on the JVM); they change the state's own properties (the data-class
    // ones where a subclass declares them), so equals, hashCode and copy see the changed values.

    /**
     * The state's kind, sub-state and trigger, without its history: going back to an earlier state
     * points that state's actualPrevState at the current one, so the history can loop, and the
     * data classes' own text would follow it without end (the states are logged on every change).
     */
    final override fun toString(): String =
        "${javaClass.simpleName}(${homeSearchSubStates ?: searchOnMapSubStates ?: confirmationSubStates ?: ""}, $orderTriggerAction)"


    fun hasSearchOnMapSubStates() = searchOnMapSubStates != null

    // The home map (GettMapViewModel) asks these. No state is a ride summary, and none records that
    // the user located the map himself.
    fun isRideSummary(): Boolean = false
    fun isLocateByUser(): Boolean = false
    fun isNotRide(): Boolean = this !is RideState

    // Names the confirm button and the booking-tools button ask (another version's
    // GettStates). "Active" is a ride under way, the counterpart of the home (idle) and ordering states.
    fun isActive(): Boolean = isRide()
    /** No state is a completed ride (the flow leaves RideState when the ride ends), so false. */
    val isCompleted: Boolean get() = false
    /** The confirm button is enabled on the confirmation step. */
    val isEnabled: Boolean get() = isConfirmationStep()

    // Another version's ride phases (the fake/map filters), read from the ride's in-ride state.
    val isPending: Boolean get() = this is RideState && inRideState is unnamed.RideState.LookingForTaxi
    val isAccepted: Boolean get() = this is RideState && (inRideState is unnamed.RideState.DriverOnTheWay || inRideState is unnamed.RideState.DriverArriving)
    val isArrived: Boolean get() = this is RideState && inRideState is unnamed.RideState.DriverArrived
    /** As isCompleted: no state here outlives its ride, so false. */
    val isTerminal: Boolean get() = false
    /** Another version's state flag; nothing here sets one, so false. */
    fun isFlagged(): Boolean = false
    fun hasFlag(): Boolean = false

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
    fun isHomeScreen() = homeSearchSubStates == HomeSearchSubStates.HOME_SCREEN

    // Home screen reached without a previous state, or coming back from another home screen.
    fun isInitialHomeScreen() = homeSearchSubStates == HomeSearchSubStates.HOME_SCREEN && actualPrevState?.isHomeScreen() ?: true
    fun isSearchScreen() = homeSearchSubStates == HomeSearchSubStates.SEARCH_SCREEN

    // Asked by the categories selector (views/CategoriesSelectorViewModel): it shows on the home
    // screen only, grows in when the home screen is entered from another screen, and may open the
    // pickup drawer from the home screen.
    fun canShowCategories(): Boolean = isHomeScreen()
    fun animateCategories(): Boolean = isHomeScreen() && actualPrevState?.isHomeScreen() != true
    fun canOpenDrawer(): Boolean = isHomeScreen()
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
