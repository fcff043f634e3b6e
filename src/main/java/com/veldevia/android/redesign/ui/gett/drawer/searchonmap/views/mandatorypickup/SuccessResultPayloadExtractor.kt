/*
 * Rx mapper that returns the area list carried by a successful loading state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.LoadingState
import unnamed.MandatoryPickupAreaList
import io.reactivex.rxjava3.functions.Function

internal object SuccessResultPayloadExtractor :
    Function<LoadingState, MandatoryPickupAreaList> {
    @Throws(Throwable::class)
    override fun apply(data: LoadingState): MandatoryPickupAreaList {
        // Any other state throws ClassCastException, and SuccessResultFilter admits only Success.
        return (data as LoadingState.Success).value
    }
}
