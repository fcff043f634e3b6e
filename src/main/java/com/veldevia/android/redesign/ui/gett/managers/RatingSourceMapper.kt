package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.RidePresenterManager.EndOfRideDialogParams
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
/**
 * Function that maps any flag to the same EndOfRideDialogParams source.
 */
class RatingSourceMapper(private val source: Observable<EndOfRideDialogParams>) :
    Function<Boolean, ObservableSource<out EndOfRideDialogParams>> {

    /**
     * Returns the EndOfRideDialogParams source.
     *
     * @param flag The Boolean that is ignored.
     * @return The source of EndOfRideDialogParams objects.
     */
    override fun apply(flag: Boolean): ObservableSource<out EndOfRideDialogParams> {
        // The flag is ignored; every call returns the same source passed to the constructor,
        // whatever the flag value.
        return source
    }
}
