/*
 * Computes the next ride-ordering screen state from a user action and keeps a back stack by
 * linking each new state, through prevState, to the state it was pushed over. doAction sends each
 * action to a private handler. A handler either returns an existing state from the prevState chain
 * or builds a new HomeSearchState, SearchOnMapState or ConfirmationState through the start, create
 * and build helpers. New states also carry confirmationEntryState, the state from which the
 * confirmation flow was entered, so that back and selection actions can return there. The machine
 * reads currentState but never assigns it after construction, so the caller must store each
 * returned state before sending the next action.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.ConfirmationState
import com.veldevia.android.redesign.ui.gett.enums.GettStates.ConfirmationSubStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchState
import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchSubStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.RideState
import com.veldevia.android.redesign.ui.gett.enums.GettStates.SearchOnMapState
import com.veldevia.android.redesign.ui.gett.enums.GettStates.SearchOnMapSubStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions

class GettStateMachine {

    /**
     * Must be set, through the second constructor or directly, before any action is sent, because
     * reading it while unset throws UninitializedPropertyAccessException. Every handler reads this
     * state and pushes new states onto it.
     */
    lateinit var currentState: GettStates

    constructor()

    constructor(currentState: GettStates) : this() {
        this.currentState = currentState
    }

    companion object {
        /**
         * A single instance shared by every machine. goToHome returns it unchanged, so doAction's
         * writes to orderTriggerAction and actualPrevState land on this shared object.
         */
        val homeState: GettStates.HomeSearchState = GettStates.HomeSearchState(
            GettStates.HomeSearchSubStates.HOME_SCREEN
        )
    }

    fun doAction(action: Actions): GettStates {
        Logger.debug("doAction action - $action")
        // Only NONE yields null here, because every other handler ends in a constructor call or in
        // toPreviousState, and neither of those returns null.
        val state: GettStates?
        state = when (action) {
            Actions.BACK_CLICKED -> onBack()
            Actions.HOME_SCREEN_DRAGGED_TO_FULL_SCREEN -> homeDraggedToFullScreen()
            Actions.HOME_SCREEN_DRAGGED_TO_PEEK -> searchDraggedToPeek()
            Actions.DESTINATION_ADDRESS_SELECTED -> destinationAddressSelected()
            Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED -> chooseDestinationOnMap()
            // The search screen's current-location row opens the pickup map to place it.
            Actions.CHOOSE_PICKUP_ON_MAP_CLICKED, Actions.SEARCH_LOCATION -> choosePickupOnMap()
            Actions.DESTINATION_ADDRESS_EDIT -> editDestinationAddress()
            Actions.PICKUP_ADDRESS_EDIT -> editPickupAddress()
            Actions.PICKUP_ADDRESS_SELECTED -> pickupAddressSelected()
            Actions.EDIT_MANDATORY_PICKUP -> editMandatoryPickup()
            Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS -> confirmEditDestination()
            Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS, Actions.GO_TO_PLAN_RIDE_SCREEN -> confirmEditPickup()
            Actions.GO_TO_HOME_SCREEN -> goToHome()
            Actions.GO_TO_CONFIRMATION_SCREEN -> goToConfirmation()
            Actions.GO_TO_ADDITIONAL_FIELDS_SCREEN -> startConfirmation(ConfirmationSubStates.ADDITIONAL_FIELDS)
            Actions.NONE -> {
                Logger.info("NONE")
                null
            }
        }
        // Each returned state is stamped, including an older state taken from the chain. A
        // RideState entry state is dropped so that later back and selection handling never returns
        // to it. The triggering action is recorded. actualPrevState records the screen the user
        // actually left, which differs from prevState when a handler returns an older state.
        state?.let {
            if (it.confirmationEntryState is RideState) {
                it.confirmationEntryState = null
            }
            it.orderTriggerAction = action
            it.actualPrevState = currentState
        }
        // For NONE the current state comes back as it is and is not stamped.
        return state ?: currentState
    }

    /**
     * Action implementation
     * Description - Back button clicked
     */
    private fun onBack(): GettStates? {
        Logger.info("onBackClicked")
        // The special cases in resolveBackState take priority; otherwise back pops one level.
        return resolveBackState(currentState) ?: toPreviousState()
    }

    /**
     * Returns the state reached by going back from [state], or null when the
     * previous state should be used instead.
     */
    private fun resolveBackState(state: GettStates?): GettStates? {
        // Whichever sub-state the entry state holds decides whether back from confirmation
        // rebuilds a map screen or a search screen.
        val confirmationEntryState = state?.confirmationEntryState
        val searchOnMapSubStates = confirmationEntryState?.searchOnMapSubStates
        val searchSubStates = confirmationEntryState?.homeSearchSubStates
        if (state is ConfirmationState) {
            // Additional fields opened over a mandatory-pickup step go back by pushing a new
            // mandatory-pickup map over the current state, not by popping.
            if (state.isAdditionalFields()
                && state.prevState?.isMandatoryPickup() == true
            ) {
                return createMapState(SearchOnMapSubStates.MANDATORY_PICKUP, currentState)
            }
            // When no earlier branch applies, back falls to the search screen over a new home
            // state whose trigger is NONE.
            return when {
                // Example: search S, then GO_TO_CONFIRMATION gives C1 (prev S, entry S), then
                // GO_TO_ADDITIONAL_FIELDS gives A (prev C1, entry S), then back gives a new
                // confirmation C2 with prev C1 and entry S.
                state.isAdditionalFields() -> createConfirmationState(
                    ConfirmationSubStates.CONFIRMATION,
                    state.prevState
                )
                // If confirmation was entered from a map screen, back rebuilds that map screen
                // over the entry's own prevState with a null entry state, which leaves the
                // confirmation flow.
                confirmationEntryState != null && searchOnMapSubStates != null -> buildMapState(
                    searchOnMapSubStates,
                    confirmationEntryState.prevState,
                    null
                )
                // Continuing the example, back from C2 (entry S) builds a search state with S's
                // sub-state over S.prevState and a null entry state. A mandatory-pickup
                // confirmation falls to the else branch instead.
                confirmationEntryState != null && searchSubStates != null &&
                        !state.isMandatoryPickup() -> buildSearchState(
                    searchSubStates,
                    state.confirmationEntryState?.prevState,
                    null
                )
                else -> createSearchState(
                    HomeSearchSubStates.SEARCH_SCREEN,
                    HomeSearchState(
                        HomeSearchSubStates.HOME_SCREEN,
                        orderTriggerAction = Actions.NONE
                    )
                )
            }
        } else if (state is SearchOnMapState
            && state.isMandatoryPickup()
            && state.prevState?.isAdditionalFields() == true
        ) {
            // A mandatory-pickup map opened from additional fields goes back to a confirmation
            // built over those additional fields, and inherits their entry state.
            return createConfirmationState(
                ConfirmationSubStates.CONFIRMATION,
                state.prevState
            )
        }
        // Null makes onBack pop one level through toPreviousState.
        return null
    }

    /**
     * Action implementation
     * Description - [choose destination on map clicked]
     */
    private fun chooseDestinationOnMap(): GettStates? {
        Logger.info("onActionChooseDestinationOnMapClicked")
        // Pushed over the current state and carries that state's confirmation entry state.
        return startMapState(SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP)
    }

    /**
     * Action implementation
     * Description - [choose pickup on map clicked]
     */
    private fun choosePickupOnMap(): GettStates? {
        Logger.info("onActionChoosePickupOnMapClicked")
        return startMapState(SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP)
    }

    /**
     * Action implementation
     * Description - [destination address clicked on confirmation screen]
     */
    private fun confirmEditDestination(): GettStates? {
        Logger.info("onActionConfirmScreenEditDestinationClicked")
        // Pushed over the confirmation state. The new search state keeps the confirmation's entry
        // state and has the confirmation itself as prevState.
        return startSearch(HomeSearchSubStates.SEARCH_SCREEN)
    }

    /**
     * Action implementation
     * Description - [pickup address clicked on confirmation screen]
     */
    private fun confirmEditPickup(): GettStates? {
        Logger.info("onActionConfirmScreenEditPickupClicked")
        return startSearch(HomeSearchSubStates.SEARCH_SCREEN)
    }

    /**
     * Action implementation
     * Description - [destination address clicked in search screen]
     */
    private fun editDestinationAddress(): GettStates? {
        var state: GettStates? = null
        Logger.info("onActionDestinationAddressEdit")
        // Editing pops back only when this destination map was opened from the search screen; in
        // any other case a new search screen is pushed.
        if (currentState.searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP &&
            currentState.prevState?.homeSearchSubStates == HomeSearchSubStates.SEARCH_SCREEN
        ) {
            state = toPreviousState()
        }
        // toPreviousState never returns null, so this runs only when the condition above failed.
        if (state == null) {
            state = startSearch(HomeSearchSubStates.SEARCH_SCREEN)
        }
        return state
    }

    /**
     * Action implementation
     * Description - [destination address selected or choose on map]
     */
    private fun destinationAddressSelected(): GettStates? {
        Logger.info("onActionDestinationAddressSelected")
        // With a confirmation in the history, this returns the nearest confirmation step up to
        // three levels back, looking past an additional-fields step, and returns the existing
        // object rather than a new one. Example: confirmation C, then edit destination gives
        // search S, then choose on map gives M, then select: M.prev is S and S.prev is C, so C
        // itself comes back.
        if (currentState.hasConfirmationInHistory()) {
            return when {
                currentState.prevState?.isConfirmationStep() == true ->
                    toPreviousState()
                currentState.prevState?.prevState?.isConfirmationStep() == true ->
                    currentState.prevState?.prevState ?: toPreviousState()
                currentState.prevState?.isAdditionalFieldsState() == true &&
                        currentState.prevState?.prevState?.isConfirmationStep() == true ->
                    currentState.prevState?.prevState ?: toPreviousState()
                currentState.prevState?.prevState?.isAdditionalFieldsState() == true &&
                        currentState.prevState?.prevState?.prevState?.isConfirmationStep() == true ->
                    currentState.prevState?.prevState?.prevState ?: toPreviousState()
                else -> toPreviousState()
            }
        } else if (currentState.isChoosingOnMap()) {
            // Selecting on the map replaces both the map and the screen beneath it. The new search
            // screen sits over the map's grandparent, or over its parent when there is no
            // grandparent.
            return createSearchState(
                HomeSearchSubStates.SEARCH_SCREEN,
                currentState.prevState?.prevState ?: toPreviousState()
            )
        } else {
            return startSearch(HomeSearchSubStates.SEARCH_SCREEN)
        }
    }

    /**
     * Action implementation
     * Description - [mandatory pickup edit clicked]
     */
    private fun editMandatoryPickup(): GettStates? {
        Logger.info("onActionEditMandatoryPickup")
        // Pushed over the current state. Back from this map is special-cased in resolveBackState
        // when it was opened from additional fields.
        return createMapState(SearchOnMapSubStates.MANDATORY_PICKUP, currentState)
    }

    /**
     * Action implementation
     * Description - [Go to confirmation screen]
     */
    private fun goToConfirmation(): GettStates? {
        Logger.info("onActionGoToConfirmation")
        // From a map, the confirmation sits over the map's parent, so back never lands on the map.
        // Its entry state is resolved from that parent.
        if (currentState.isChoosingOnMap()) {
            return createConfirmationState(
                ConfirmationSubStates.CONFIRMATION,
                currentState.prevState
            )
        } else {
            return startConfirmation(ConfirmationSubStates.CONFIRMATION)
        }
    }

    /**
     * Action implementation
     * Description - [Go to home screen]
     */
    private fun goToHome(): GettStates? {
        // Returns the shared companion instance every time, so doAction's stamping writes to that
        // instance.
        return homeState
    }


    /**
     * Action implementation
     * Description - [pickup address clicked in search screen]
     */
    private fun editPickupAddress(): GettStates? {
        var state: GettStates? = null
        Logger.info("onActionPickupAddressEdit")
        // Same rule as editDestinationAddress, applied to the pickup map.
        if (currentState.searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP &&
                currentState.prevState?.homeSearchSubStates == HomeSearchSubStates.SEARCH_SCREEN
        ) {
            state = toPreviousState()
        }
        if (state == null) {
            state = startSearch(HomeSearchSubStates.SEARCH_SCREEN)
        }
        return state
    }

    /**
     * Action implementation
     * Description - [pickup address selected or choose on map]
     */
    private fun pickupAddressSelected(): GettStates? {
        Logger.info("onActionPickupAddressSelected")
        // Same history walk as destinationAddressSelected. For example, editing pickup from
        // confirmation C pushes search S with prev C, and selecting then returns straight to C.
        if (currentState.hasConfirmationInHistory()) {
            return when {
                currentState.prevState?.isConfirmationStep() == true -> toPreviousState()
                currentState.prevState?.prevState?.isConfirmationStep() == true ->
                    currentState.prevState?.prevState ?: toPreviousState()
                currentState.prevState?.isAdditionalFieldsState() == true &&
                        currentState.prevState?.prevState?.isConfirmationStep() == true ->
                    currentState.prevState?.prevState ?: toPreviousState()
                currentState.prevState?.prevState?.isAdditionalFieldsState() == true &&
                        currentState.prevState?.prevState?.prevState?.isConfirmationStep() == true ->
                    currentState.prevState?.prevState?.prevState ?: toPreviousState()
                else -> toPreviousState()
            }
        } else if (currentState.isChoosingOnMap()) {
            return createSearchState(
                HomeSearchSubStates.SEARCH_SCREEN,
                currentState.prevState?.prevState ?: toPreviousState()
            )
        } else {
            return startSearch(HomeSearchSubStates.SEARCH_SCREEN)
        }
    }

    /**
     * Action implementation
     * Description - [Home screen dragged to full screen]
     */
    private fun homeDraggedToFullScreen(): GettStates? {
        Logger.info("onHomeScreenDraggedToFullScreen")
        return startSearch(HomeSearchSubStates.SEARCH_SCREEN)
    }

    /**
     * Action implementation
     * Description - Search destination view dragged to peek
     */
    private fun searchDraggedToPeek(): GettStates? {
        Logger.info("onSearchDestinationDraggedToPeek")
        // Dragging to peek pushes a home-screen sub-state over the search screen rather than
        // popping, so the prevState chain keeps growing.
        return startSearch(HomeSearchSubStates.HOME_SCREEN)
    }

    private fun startConfirmation(confirmationSubStates: ConfirmationSubStates):
            GettStates? {
        return createConfirmationState(confirmationSubStates, currentState)
    }

    private fun createConfirmationState(
        confirmationSubStates: ConfirmationSubStates,
        prevState: GettStates?
    ): GettStates? {
        val confirmationEntryState = resolveConfirmationEntryState(prevState)
        Logger.info(
            "onStateConfirmation prevState - $prevState confirmationEntryState - $confirmationEntryState"
        )
        return ConfirmationState(confirmationSubStates, confirmationEntryState, prevState)
    }

    private fun resolveConfirmationEntryState(prevState: GettStates?): GettStates? {
        // Keeps the original entry state along a chain: if prevState already has an entry state it
        // is reused, otherwise prevState itself becomes the entry. For example, search S then
        // confirmation gives entry S, and additional fields over that still give S. A null
        // prevState gives null.
        return if (prevState != null && prevState.confirmationEntryState != null) {
            prevState.confirmationEntryState
        } else {
            prevState
        }
    }

    private fun startSearch(homeSearchSubStates: HomeSearchSubStates): GettStates? {
        return createSearchState(homeSearchSubStates, currentState)
    }

    private fun createSearchState(
        homeSearchSubStates: HomeSearchSubStates,
        prevState: GettStates?
    ): GettStates? {
        // The create helpers carry the current entry state forward. The build helpers take it as
        // an argument so that back handling can pass null and drop it.
        return buildSearchState(
            homeSearchSubStates, prevState,
            currentState.confirmationEntryState
        )
    }

    private fun buildSearchState(
        searchSubStates: HomeSearchSubStates,
        prevState: GettStates?,
        confirmationEntryState: GettStates?
    ): GettStates {
        Logger.info(
            "onStateSearch searchSubStates - " + searchSubStates + " prevState - " + prevState +
                    " confirmationEntryState - " + confirmationEntryState
        )
        return GettStates.HomeSearchState(searchSubStates, confirmationEntryState, prevState)
    }

    private fun startMapState(searchOnMapSubStates: SearchOnMapSubStates): GettStates? {
        return createMapState(searchOnMapSubStates, currentState)
    }

    private fun createMapState(
        searchOnMapSubStates: SearchOnMapSubStates, prevState: GettStates?
    ): GettStates? {
        // Like createSearchState, this inherits currentState's entry state.
        return buildMapState(
            searchOnMapSubStates, prevState,
            currentState.confirmationEntryState
        )
    }

    private fun buildMapState(
        searchOnMapSubStates: SearchOnMapSubStates, prevState: GettStates?,
        confirmationEntryState: GettStates?
    ): GettStates {
        Logger.info(
            "onStateSearchOnMap searchOnMapSubStates - " + searchOnMapSubStates + " prevState - "
                    + prevState + " confirmationEntryState - " + confirmationEntryState
        )
        return GettStates.SearchOnMapState(searchOnMapSubStates, confirmationEntryState, prevState)
    }

    private fun toPreviousState(): GettStates? {
        // return previous state
        Logger.info("onStateToPrevState " + currentState.prevState)
        // With no history the current state itself is returned, so back at the root stays in
        // place, though doAction still stamps it.
        return currentState.prevState ?: currentState
    }
}
