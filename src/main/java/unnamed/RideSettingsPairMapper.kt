/*
 * Drops the flag and state from a (flag, settings, ride, state) tuple and returns a Pair of ride
 * then settings, which reverses their order.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object RideSettingsPairMapper :
    Function<Quadruple<Boolean, UserSettings, Ride, GettStates>, Pair<Ride, UserSettings>> {
    override fun apply(t: Quadruple<Boolean, UserSettings, Ride, GettStates>) = toRideSettingsPair(t)

    /**
     * Example: Quadruple(true, settings, ride, state) gives Pair(ride, settings).
     */
    fun toRideSettingsPair(quadruple: Quadruple<Boolean, UserSettings, Ride, GettStates>) =
        Pair(quadruple.third, quadruple.second)
}
