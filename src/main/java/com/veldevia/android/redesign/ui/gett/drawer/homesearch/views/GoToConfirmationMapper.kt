/*
 * Turns every Unit emission into the constant go-to-confirmation action, ignoring the input, so a
 * bare trigger stream becomes an action stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * GoToConfirmationMapper - Maps to go to confirmation action.
 */
object GoToConfirmationMapper : ThrowingFunction<Unit, OrderActions.Actions> {
    override fun apply(unit: Unit): OrderActions.Actions = OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN
}
