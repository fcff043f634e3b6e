/*
 * Request and response types for estimating a ride assignment: a ride and a flag go in, and two
 * numeric estimates come out.
 */
package com.veldevia.android.legacy.useCases.estimateassignment

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.UseCase

interface EstimateAssignmentUseCase : UseCase<EstimateAssignmentUseCase.Request, EstimateAssignmentUseCase.Response> {
    class Request : ServerUseCase.BaseRequest() {
        lateinit var ride: Ride
        var enabled: Boolean = false
    }

    class Response : ServerUseCase.BaseResponse() {
        /**
         * -1 means no estimate; only a successful call overwrites these values.
         */
        var estimatedTime = -1
        var estimatedDistance = -1.0
    }
}
