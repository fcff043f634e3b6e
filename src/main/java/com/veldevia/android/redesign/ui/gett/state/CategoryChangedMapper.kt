/*
 * For a category title, builds a one-shot stream that emits the title once the order deep-link
 * state shows no deep link while GettFlow is on a home screen.
 */
package com.veldevia.android.redesign.ui.gett.state

import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.GettFlow

class CategoryChangedMapper(private val rideFlowState: RideFlowState,private val gettFlow: GettFlow) : Function<String, ObservableSource<String>> {
    override fun apply(title: String) : ObservableSource<String>{
        // debounce(200 ms) waits for the deep-link flag to hold still. take(1) ends the stream
        // after the first empty state, so a title is emitted at most once.
        val w1 = rideFlowState.orderFlowStateStream
            .map(DeeplinkChangeMapper)
            .distinctUntilChanged()
            .debounce(200, TimeUnit.MILLISECONDS)
            .filter(DeeplinkEmptyFilter)
            .take(1)

        // If observeStates has emitted nothing yet, withLatestFrom drops that single deep-link
        // value, and the title is lost.
        return w1
            .withLatestFrom(
                gettFlow.observeStates(),
            )
            .filter(StatePairFilter)
            .map(TitleMapper(title))
    }
}
