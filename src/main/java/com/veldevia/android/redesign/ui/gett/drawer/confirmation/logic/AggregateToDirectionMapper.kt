package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.DirectionResult
import io.reactivex.rxjava3.functions.Function as QV0
import unnamed.ResponseState

object AggregateToDirectionMapper : QV0<ResponseState, DirectionResult> {
    override fun apply(aggregatedData: ResponseState): DirectionResult {
        // Anything other than Data, or Data with a null aggregatedResponse, becomes ErrorState.
        return (aggregatedData as? ResponseState.Data)?.aggregatedResponse?.buildRouteState() ?: DirectionResult.Error
    }
}
