/*
 * Declares the divisions lookup contract: a Request carrying user, location, timestamp and token
 * parameters plus a callback for the result, and a Response with no fields of its own.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.legacy.useCases.ServerUseCase
import com.google.android.gms.maps.model.LatLng

import unnamed.UseCase
import unnamed.UseCaseExecutor

interface AvailableDivisionsGettTogheterUseCase : UseCase<AvailableDivisionsGettTogheterUseCase.Request, AvailableDivisionsGettTogheterUseCase.Response> {
    @StabilityInferred(parameters = 0)
    class Request : ServerUseCase.BaseRequest() {
        /**
         * Results arrive through this callback, not through execute's return value.
         */
        var callback: UseCaseExecutor.UseCaseResponseCallback<AvailableDivisionsGettTogheterResponse>? = null
        var userId: String? = null
        var location: LatLng? = null
        var timestamp: Long? = null
        var token: String? = null
        /**
         * When this is false, the implementation runs no lookup.
         */
        var isParallel: Boolean = false
    }

    @StabilityInferred(parameters = 0)
    class Response : ServerUseCase.BaseResponse()
}
