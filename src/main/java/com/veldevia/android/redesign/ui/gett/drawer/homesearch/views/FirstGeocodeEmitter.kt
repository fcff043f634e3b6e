package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.legacy.model.Geocode
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

class FirstGeocodeEmitter(private val source: Observable<Geocode>) :
        Function<Any, ObservableSource<out Geocode>> {
    // Ignores the incoming item and passes on only one geocode of the source.
    override fun apply(it: Any): ObservableSource<out Geocode> {
        // The result ends after the first geocode, so later source updates are not passed on.
        return source.take(1)
    }
}
