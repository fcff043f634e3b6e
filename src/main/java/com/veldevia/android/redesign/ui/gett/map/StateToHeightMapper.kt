/*
 * Picks map padding from the state. Confirmation, mandatory pickup and ride states get a default
 * MapPadding; every other state gets the pickup height from settings.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.MapPadding
import unnamed.MapSettings
import io.reactivex.rxjava3.functions.Function

class StateToHeightMapper(val settings: MapSettings) : Function<GettStates, MapPadding>  {
    override fun apply(it: GettStates) =
        if (
                it.isConfirmationState() ||
                it.isMandatoryPickup() ||
                it.isRide()
            ) MapPadding()
            else MapPadding(settings.pickup.height)
}
