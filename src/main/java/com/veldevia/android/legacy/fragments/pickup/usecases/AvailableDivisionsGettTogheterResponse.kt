/*
 * Sealed base type for responses of the divisions lookup, extended by
 * AvailableGettTogheterResponse, which carries the result.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.legacy.useCases.ServerUseCase

@StabilityInferred(parameters = 0)
sealed class AvailableDivisionsGettTogheterResponse : ServerUseCase.BaseResponse()
