package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
/**
 * Function that maps any flag to the same ride source.
 */
class RideSourceMapper(private val source: Observable<Ride>) : Function<Boolean, ObservableSource<out Ride>> {

    /**
     * Returns the ride source.
     *
     * @param flag The Boolean that is ignored.
     * @return The source of Ride objects.
     */
    override fun apply(flag: Boolean): ObservableSource<out Ride> {
        // The flag is not read; true and false both yield the source given at construction.
        return source
    }
}
