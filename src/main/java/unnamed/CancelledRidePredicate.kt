/*
 * Tests a (flag, settings, ride, state) tuple for a cancelled ride; the settings element is never
 * read.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object CancelledRidePredicate :
    RxPredicate<Quadruple<Boolean, UserSettings, Ride, GettStates>> {
    override fun test(t: Quadruple<Boolean, UserSettings, Ride, GettStates>) = isCancelledRide(t)

    /**
     * All three must hold: flag true, state isNotRide(), and ride status exactly "Cancelled"
     * (case-sensitive), so (true, _, status "cancelled", _) fails.
     */
    fun isCancelledRide(quadruple: Quadruple<Boolean, UserSettings, Ride, GettStates>) =
        quadruple.first && quadruple.fourth.isNotRide() && quadruple.third.status ==
                "Cancelled"
}
