/*
 * RxJava mapper that reads the sub-state held by a ConfirmationState, so a stream of confirmation
 * states can be narrowed to their sub-states; it keeps no state of its own.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.gett.enums.GettStates.ConfirmationState
import com.veldevia.android.redesign.ui.gett.enums.GettStates.ConfirmationSubStates

import io.reactivex.rxjava3.functions.Function

object ConfirmationSubStateMapper : Function<ConfirmationState, ConfirmationSubStates> {
    override fun apply(state: ConfirmationState): ConfirmationSubStates {
        return state.confirmationSubStates
    }
}
