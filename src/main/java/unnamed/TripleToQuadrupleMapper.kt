/*
 * Flattens a (flag, (settings, ride), state) triple into the Quadruple read by
 * CancelledRidePredicate and RideSettingsPairMapper.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object TripleToQuadrupleMapper :
    Function<Triple<Boolean, Pair<UserSettings, Ride>, GettStates>, Quadruple<Boolean, UserSettings,
            Ride, GettStates>> {
    override fun apply(t: Triple<Boolean, Pair<UserSettings, Ride>, GettStates>) = toQuadruple(t)

    /**
     * Example: Triple(true, Pair(settings, ride), state) becomes Quadruple(true, settings, ride,
     * state).
     */
    fun toQuadruple(it: Triple<Boolean, Pair<UserSettings, Ride>, GettStates>) =
        Quadruple(it.first, it.second.first, it.second.second, it.third)
}
