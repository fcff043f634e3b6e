/*
 * Response subtype whose only addition is a nullable Void field, and Void has no public
 * constructor, so the field in practice only holds null.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class SuggestedGettTogheterResponse : AvailableDivisionsGettTogheterResponse() {
    @JvmField
    var voidValue: Void? = null

    fun setVoidValue(voidValue: Void?) {
        this.voidValue = voidValue
    }
}
