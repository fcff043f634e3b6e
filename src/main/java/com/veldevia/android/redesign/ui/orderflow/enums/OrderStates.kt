package com.veldevia.android.redesign.ui.orderflow.enums

import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions

/**
 * One step of the order flow: a top-level state plus at most one sub-state, chosen by the
 * constructor used. Each constructor leaves the other sub-states null.
 */
class OrderStates {
    /**
     * The no-argument constructor leaves this unset, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var state: States
        private set
    /**
     * prevState links form a chain back through earlier steps, which isInConfirmation walks.
     */
    var prevState: OrderStates? = null
        private set
    var searchSubState: SearchSubStates? = null
        private set
    var searchOnMapSubState: SearchOnMapSubStates? = null
        private set
    var confirmationSubState: ConfirmationSubStates? = null
        private set
    var confirmationEntryState: OrderStates? = null
        private set
    /**
     * Unlike the fields above, parentState and triggerAction stay publicly writable after
     * construction.
     */
    var parentState: OrderStates? = null
    var triggerAction: Actions = Actions.NONE

    enum class States {
        SEARCH, SEARCH_ON_MAP, CONFIRMATION
    }

    enum class SearchSubStates {
        HOME_SCREEN, SEARCH_SCREEN;

        val isHomeScreen: Boolean
            get() = this == HOME_SCREEN
        val isSearch: Boolean
            get() = this == SEARCH_SCREEN

        /** [isHomeScreen] in the call form the order-flow view models use. */
        @JvmName("isHomeScreenCall")
        fun isHomeScreen(): Boolean = isHomeScreen

        /** [isSearch] in the call form the order-flow view models use. */
        @JvmName("isSearchCall")
        fun isSearch(): Boolean = isSearch
    }

    enum class SearchOnMapSubStates {
        CHOOSE_DESTINATION_ON_MAP, CHOOSE_PICKUP_ON_MAP, PICKUP, MANDATORY_PICKUP;

        val isChooseOnMap: Boolean
            get() = this == CHOOSE_DESTINATION_ON_MAP || this == CHOOSE_PICKUP_ON_MAP
        val isChooseOnMapPickup: Boolean
            get() = this == CHOOSE_PICKUP_ON_MAP
        val isMandatoryPickup: Boolean
            get() = this == MANDATORY_PICKUP
        val isPickup: Boolean
            get() = this == PICKUP
    }

    enum class ConfirmationSubStates {
        PEEK, EXPANDED
    }

    constructor() {}
    /**
     * Sets only the search sub-state and clears confirmationEntryState, unlike the overload below
     * that takes one.
     */
    constructor(state: States, prevState: OrderStates?, searchSubState: SearchSubStates, triggerAction: Actions = Actions.NONE) {
        this.state = state
        this.prevState = prevState
        this.searchSubState = searchSubState
        searchOnMapSubState = null
        confirmationSubState = null
        confirmationEntryState = null
        this.triggerAction = triggerAction
    }

    constructor(state: States, prevState: OrderStates?, searchSubState: SearchSubStates, confirmationEntryState: OrderStates?, triggerAction: Actions = Actions.NONE) {
        this.state = state
        this.prevState = prevState
        this.searchSubState = searchSubState
        searchOnMapSubState = null
        confirmationSubState = null
        this.confirmationEntryState = confirmationEntryState
        this.triggerAction = triggerAction
    }

    constructor(state: States, prevState: OrderStates?, searchOnMapSubState: SearchOnMapSubStates, confirmationEntryState: OrderStates?, triggerAction: Actions = Actions.NONE) {
        this.state = state
        this.prevState = prevState
        searchSubState = null
        this.searchOnMapSubState = searchOnMapSubState
        confirmationSubState = null
        this.confirmationEntryState = confirmationEntryState
        this.triggerAction = triggerAction
    }

    /**
     * Entering confirmation records where it came from in confirmationEntryState.
     */
    constructor(state: States, prevState: OrderStates?, confirmationSubState: ConfirmationSubStates, confirmationEntryState: OrderStates?, triggerAction: Actions = Actions.NONE) {
        this.state = state
        this.prevState = prevState
        searchSubState = null
        searchOnMapSubState = null
        this.confirmationSubState = confirmationSubState
        this.confirmationEntryState = confirmationEntryState
        this.triggerAction = triggerAction
    }

    val isChooseDestinationOnMap: Boolean
        get() = searchOnMapSubState == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP
    val isChoosePickupOnMap: Boolean
        get() = searchOnMapSubState == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP
    val isChooseOnMap: Boolean
        get() = searchOnMapSubState == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP || searchOnMapSubState == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP
    val isConfirmationExpanded: Boolean
        get() = confirmationSubState == ConfirmationSubStates.EXPANDED
    val isInConfirmation: Boolean
        get() {
        // True if this state or any earlier one in the prevState chain is CONFIRMATION. For
        // example, SEARCH whose prevState is CONFIRMATION still counts as in confirmation.
        if (state == States.CONFIRMATION)
            return true
        // The recursion stops at the first state with no prevState, so a long chain recurses that
        // deep.
        return if (prevState == null) {
            false
        } else prevState!!.isInConfirmation
    }
    val isConfirmationPeek: Boolean
        get() = confirmationSubState == ConfirmationSubStates.PEEK
    val hasConfirmationSubState: Boolean
        get() = confirmationSubState != null
    val isHomeScreen: Boolean
        get() = searchSubState == SearchSubStates.HOME_SCREEN
    // On the home screen and, if nested in a parent state, the parent is on the home screen too
    val isAtHomeScreen: Boolean
        get() = if (searchSubState != SearchSubStates.HOME_SCREEN)
            false
        else if (parentState != null) {
            parentState!!.isHomeScreen
        } else
        {
            true
        }
    val isMandatoryPickup: Boolean
        get() = searchOnMapSubState == SearchOnMapSubStates.MANDATORY_PICKUP
    val isChooseOnMapOrPickup: Boolean
        get() = searchOnMapSubState == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP ||
                searchOnMapSubState == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP ||
                searchOnMapSubState == SearchOnMapSubStates.PICKUP
    val isPickup: Boolean
        get() = searchOnMapSubState == SearchOnMapSubStates.PICKUP
    val isSearchScreen: Boolean
        get() = searchSubState == SearchSubStates.SEARCH_SCREEN
    val hasSearchOnMapSubState: Boolean
        get() = searchOnMapSubState != null
    val hasSearchSubState: Boolean
        get() = searchSubState != null
    /**
     * A search sub-state is not enough: any CONFIRMATION earlier in the prevState chain makes this
     * false.
     */
    val isSearching: Boolean
        get() = hasSearchSubState && !isInConfirmation

    /*
     * The state's flags in the call form and under the names the order-flow view models and drawers
     * use; each reads the property above.
     */
    @JvmName("isHomeScreenCall")
    fun isHomeScreen(): Boolean = isHomeScreen

    @JvmName("isSearchScreenCall")
    fun isSearchScreen(): Boolean = isSearchScreen

    @JvmName("isSearchingCall")
    fun isSearching(): Boolean = isSearching

    @JvmName("isConfirmationExpandedCall")
    fun isConfirmationExpanded(): Boolean = isConfirmationExpanded

    fun hasConfirmationSubState(): Boolean = hasConfirmationSubState

    fun isSearchSubState(): Boolean = hasSearchSubState

    /** The search screen, whose drawer covers the whole map (the home map hides its locate button there). */
    fun isFullScreen(): Boolean = isSearchScreen

    fun isSearchOnMapSubState(): Boolean = hasSearchOnMapSubState

    fun isPickupOnMap(): Boolean = isChoosePickupOnMap

    fun isDestinationOnMap(): Boolean = isChooseDestinationOnMap

    /** Collapsed = the confirmation drawer at peek ([isConfirmationPeek]). */
    fun isConfirmationCollapsed(): Boolean = isConfirmationPeek

    /** The confirmation screen, whose map shows the route (the map tracks its interactions as such). */
    fun isConfirmationRoute(): Boolean = isConfirmation()

    /** Choosing the pickup or the destination on the map ([isChooseOnMap]). */
    fun isLocationOnMap(): Boolean = isChooseOnMap

    /** Whether [state] has been set (the no-argument constructor leaves it unset). */
    fun isInitialized(): Boolean = this::state.isInitialized

    /**
     * The search drawer shows this state 500 ms late (DrawerSearchViewModel's start delay): the flow's
     * first state, the home screen with no previous state and no action (OrderFlowNavigator's first value).
     */
    val hasStartDelay: Boolean
        get() = isHomeScreen && prevState == null && triggerAction == Actions.NONE

    /**
     * Moving on from this state keeps the search drawer's start delay running: the home screen, where that
     * delay is set (the first state's DEFAULT one, OrderFlowRoamingDataViewModel's ROAMING one).
     */
    val keepsStartDelay: Boolean
        get() = isHomeScreen

    /** [triggerAction] under the name the search drawer reads. */
    val action: Actions
        get() = triggerAction

    /** The top-level [state] under the name the search drawer reads. */
    val currentState: States
        get() = state

    /** The search sub-state ([searchSubState]) under the name the search drawer reads. */
    val subState: SearchSubStates?
        get() = searchSubState

    fun isSearchState(): Boolean = state == States.SEARCH

    fun isSearchOnMap(): Boolean = state == States.SEARCH_ON_MAP

    fun isConfirmation(): Boolean = state == States.CONFIRMATION

    /** The search screen opened to edit the pickup (from the home screen or the confirmation). */
    fun isEditingPickup(): Boolean = isSearchScreen &&
        (triggerAction == Actions.PICKUP_ADDRESS_EDIT || triggerAction == Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS)

    /** The search screen opened to edit the destination (from the home screen or the confirmation). */
    fun isEditingDestination(): Boolean = isSearchScreen &&
        (triggerAction == Actions.DESTINATION_ADDRESS_EDIT || triggerAction == Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS)

    data class SearchOnMapState(
        val searchOnMapSubStates: SearchOnMapSubStates,
        val prevState: OrderStates?,
        val triggerAction: Actions
    )

    data class SearchState(
        val searchSubStates: SearchSubStates,
        val prevState: OrderStates?,
        val triggerAction: Actions
    ) {
        /* [searchSubStates] and [triggerAction] under the names the search drawers read. */
        val subState: SearchSubStates
            get() = searchSubStates
        val screen: SearchSubStates
            get() = searchSubStates
        val state: SearchSubStates
            get() = searchSubStates
        val action: Actions
            get() = triggerAction

        @JvmName("subStateCall")
        fun getSubState(): SearchSubStates = searchSubStates
    }

    data class ConfirmationState(
        val confirmationSubStates: ConfirmationSubStates,
        val prevState: OrderStates?,
        val triggerAction: Actions
    )
}
