package unnamed

import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.ConfirmationSubStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.SearchOnMapSubStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.SearchSubStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.States

/**
 * The order flow's state machine (OrderFlowActivity generation): the state an action leads to from
 * [current]. The new state keeps [current] as its prevState, so BACK_CLICKED can return to it, and
 * keeps the state confirmation was entered from while the user edits an address from it.
 */
class OrderStateReducer(private val current: OrderStates) {

    fun reduce(action: Actions): OrderStates {
        val entry = if (current.state == States.CONFIRMATION) current else current.confirmationEntryState
        return when (action) {
            Actions.NONE -> current
            Actions.BACK_CLICKED -> current.prevState ?: homeState()
            Actions.GO_TO_HOME_SCREEN,
            Actions.SEARCH_DESTINATION_DRAGGED_TO_PEEK -> homeState(action)
            Actions.HOME_SCREEN_DRAGGED_TO_FULL_SCREEN,
            Actions.DESTINATION_ADDRESS_EDIT,
            Actions.PICKUP_ADDRESS_EDIT,
            Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS,
            Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS ->
                OrderStates(States.SEARCH, current, SearchSubStates.SEARCH_SCREEN, entry, action)
            Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED ->
                OrderStates(States.SEARCH_ON_MAP, current, SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP, entry, action)
            Actions.CHOOSE_PICKUP_ON_MAP_CLICKED ->
                OrderStates(States.SEARCH_ON_MAP, current, SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP, entry, action)
            Actions.EDIT_MANDATORY_PICKUP ->
                OrderStates(States.SEARCH_ON_MAP, current, SearchOnMapSubStates.MANDATORY_PICKUP, entry, action)
            // A pickup chosen while an order was being confirmed returns to the confirmation;
            // otherwise the home screen shows the new pickup.
            Actions.PICKUP_ADDRESS_SELECTED ->
                if (entry != null) confirmation(ConfirmationSubStates.PEEK, entry, action) else homeState(action)
            Actions.DESTINATION_ADDRESS_SELECTED,
            Actions.GO_TO_CONFIRMATION_SCREEN,
            Actions.CONFIRMATION_DRAGGED_TO_PEEK -> confirmation(ConfirmationSubStates.PEEK, entry, action)
            Actions.CONFIRMATION_DRAGGED_TO_FULL_SCREEN -> confirmation(ConfirmationSubStates.EXPANDED, entry, action)
        }
    }

    private fun confirmation(subState: ConfirmationSubStates, entry: OrderStates?, action: Actions) =
        OrderStates(States.CONFIRMATION, current, subState, entry?.confirmationEntryState ?: current, action)

    companion object {
        /** The first state of the flow and where GO_TO_HOME_SCREEN leads: no history is kept. */
        fun homeState(action: Actions = Actions.NONE): OrderStates =
            OrderStates(States.SEARCH, null, SearchSubStates.HOME_SCREEN, action)
    }
}
