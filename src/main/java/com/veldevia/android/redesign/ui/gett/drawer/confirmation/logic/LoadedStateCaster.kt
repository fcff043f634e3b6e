/*
 * Casts a ResponseState to ResponseState.Data without a check; any other state throws
 * ClassCastException, so filter with LoadedStateFilter first.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import io.reactivex.rxjava3.functions.Function
import unnamed.ResponseState

object LoadedStateCaster : Function<ResponseState, ResponseState.Data> {
    override fun apply(it: ResponseState): ResponseState.Data {
        return it as ResponseState.Data
    }
}
