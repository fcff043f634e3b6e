/*
 * Runs the server call that estimates a ride assignment. It copies the call's results into a fresh
 * response only when the call succeeds.
 */
package com.veldevia.android.legacy.useCases.estimateassignment

import com.veldevia.android.legacy.useCases.ServerUseCase

class EstimateAssignmentUseCaseImpl : ServerUseCase(), EstimateAssignmentUseCase {
    override fun execute(request: EstimateAssignmentUseCase.Request): EstimateAssignmentUseCase.Response {
        val response = EstimateAssignmentUseCase.Response()
        // Reading request.ride throws if the caller never assigned it, because it is lateinit.
        val resp = request.data.estimateAssignmentTime(request.ride, request.enabled)
        // handleResult sets responseStatus, which decides below whether resp.data is read at
        // all.
        handleResult(resp, response)

        when (response.responseStatus) {
            ServerUseCase.ResponseStatus.SUCCEED -> {
                response.estimatedTime = resp.data.estimatedTimeInSeconds
                response.estimatedDistance = resp.data.estimatedTimeToDisplay
            }
            // On failure or a security error, the estimates keep their -1 defaults.
            ServerUseCase.ResponseStatus.NOT_SUCCEED, ServerUseCase.ResponseStatus.SECURITY_ERROR -> return response
        }
        return response
    }
}
