/*
 * Response subtype holding the fetched divisions, with result left null unless the call succeeded.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import androidx.compose.runtime.internal.StabilityInferred

import unnamed.AvailableDivisions

@StabilityInferred(parameters = 0)
class AvailableGettTogheterResponse : AvailableDivisionsGettTogheterResponse() {
    var result: AvailableDivisions? = null
}
