package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.RidePresenterManager.EndOfRideDialogParams
import unnamed.az2
import unnamed.ub1
import unnamed.yz2

/**
 * Function that maps any flag to the same EndOfRideDialogParams source.
 */
class RatingSourceMapper(private val source: az2<EndOfRideDialogParams>) :
    ub1<Boolean, yz2<out EndOfRideDialogParams>> {

    /**
     * Returns the EndOfRideDialogParams source.
     *
     * @param flag The Boolean that is ignored.
     * @return The source of EndOfRideDialogParams objects.
     */
    override fun apply(flag: Boolean): yz2<out EndOfRideDialogParams> {
        // The flag is ignored; every call returns the same source passed to the constructor,
        // whatever the flag value.
        return source
    }
}
