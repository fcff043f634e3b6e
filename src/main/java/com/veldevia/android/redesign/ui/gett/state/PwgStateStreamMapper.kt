/*
 * Replaces each incoming state and flag pair with a stream of GettFlow states. That stream emits
 * the first home-screen state observeStates gives and then completes.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function
import unnamed.GettFlow
import io.reactivex.rxjava3.core.ObservableSource
class PwgStateStreamMapper(private val gettFlow: GettFlow) : Function<Pair<GettStates, Boolean>, ObservableSource<GettStates>> {
    override fun apply(t: Pair<GettStates, Boolean>): ObservableSource<GettStates> {
        // The pair's values are not used. Only the moment it arrives starts the wait.
        return gettFlow.observeStates()
            .filter(StatePredicate)
            .take(1)
    }
}
