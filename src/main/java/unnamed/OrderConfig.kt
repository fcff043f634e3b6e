package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions

/**
 * What an open or close request of the drawer carries: the order flow action to run once the
 * drawer has moved ([Action]), or none ([Empty]).
 */
sealed class OrderConfig {
    data class Action(val value: Actions) : OrderConfig()

    data object Empty : OrderConfig()
}
