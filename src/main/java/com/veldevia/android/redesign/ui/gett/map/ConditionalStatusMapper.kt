/*
 * Turns a boolean flag into a stream of locate-button visibility states. When the flag is true,
 * the stream follows the map's user-location events; when it is false, it emits one hidden,
 * non-animated state and completes.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
internal class ConditionalStatusMapper(private val model: GettMapViewModel) :
    Function<Boolean, ObservableSource<out BaseMapViewModel.LocateButtonVisibility>> {

    override fun apply(
        flagged: Boolean
    ): ObservableSource<out BaseMapViewModel.LocateButtonVisibility> = when (flagged) {
        // The button starts hidden, so subscribers have a value before the first location event.
        // After that, each event shows the button only when the map is not on the user's location.
        true -> model.mapNotifier
            .getUserLocation()
            .map(NegatedStatusMapper)
            .startWithItem(BaseMapViewModel.LocateButtonVisibility(show = false, isAnimation = false))

        false -> Observable.just(
            BaseMapViewModel.LocateButtonVisibility(show = false, isAnimation = false)
        )
    }
}
