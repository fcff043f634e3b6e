/*
 * A predicate that passes only ResponseState.Data, the condition that LoadedStateCaster's cast
 * relies on.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.ResponseState
import io.reactivex.rxjava3.functions.Predicate

object LoadedStateFilter : Predicate<ResponseState> {
    override fun test(t: ResponseState): Boolean =
        t is ResponseState.Data
}
