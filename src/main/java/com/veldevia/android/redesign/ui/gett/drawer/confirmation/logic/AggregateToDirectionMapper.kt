/*
 * Turns a response state into a route result. Only a Data state with an aggregated response yields
 * its built route state. Any other state, or a null at either step, becomes DirectionResult.Error.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.DirectionResult
import io.reactivex.rxjava3.functions.Function
import unnamed.ResponseState

object AggregateToDirectionMapper : Function<ResponseState, DirectionResult> {
    override fun apply(aggregatedData: ResponseState): DirectionResult {
        return (aggregatedData as? ResponseState.Data)?.aggregatedResponse?.buildRouteState() ?: DirectionResult.Error
    }
}
