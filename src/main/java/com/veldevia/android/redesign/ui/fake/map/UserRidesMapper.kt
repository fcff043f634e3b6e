package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import java.util.ArrayList
import io.reactivex.rxjava3.functions.Function

/**
 * Returns the settings' active orders (the only ride list they keep as an ArrayList), with no filtering or copying.
 */
object UserRidesMapper : Function<UserSettings, ArrayList<Ride>> {
    override fun apply(settings: UserSettings) =
        settings.getActiveOrders()
}
