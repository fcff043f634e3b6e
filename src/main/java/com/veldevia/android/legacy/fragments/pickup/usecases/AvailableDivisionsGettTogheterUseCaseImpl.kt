/*
 * Runs the divisions lookup on a coroutine. execute starts the job only when isParallel is set and
 * returns an empty Response straight away. The job builds the API call, executes it, copies the
 * result on success and passes the response to the callback.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.legacy.useCases.ServerUseCase

import unnamed.ApiCall
import unnamed.AvailableDivisions

@StabilityInferred(parameters = 0)
class AvailableDivisionsGettTogheterUseCaseImpl : ServerUseCase(), AvailableDivisionsGettTogheterUseCase {

    override fun execute(request: AvailableDivisionsGettTogheterUseCase.Request): AvailableDivisionsGettTogheterUseCase.Response {
        val response = AvailableDivisionsGettTogheterUseCase.Response()
        // Without isParallel, no network call is made and no callback fires.
        if (request.isParallel) {
            doGettTogheterParallelJob { runUseCase(request) }
        }
        return response
    }

    companion object {
        /**
         * This runs inside the launched coroutine, so execute does not wait for its result.
         */
        private fun AvailableDivisionsGettTogheterUseCaseImpl.runUseCase(request: AvailableDivisionsGettTogheterUseCase.Request): Unit {
            val response = AvailableGettTogheterResponse()
            val netRequest: ApiCall<AvailableDivisions> = request.data.getAvailableDivisions(
                request.userId, request.location, request.timestamp, request.token
            )
            executeCall(netRequest, response)
            // On any other status the callback still fires, with result left null.
            if (response.status == ServerUseCase.ResponseStatus.SUCCEED) {
                response.result = netRequest.result()
            }
            request.callback?.onResponse(response)
        }
    }
}
