/*
 * Maps each GettStates value to whether it is a ride state, as isRide() reports.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object StateFlagMapper : Function<GettStates, Boolean> {
    override fun apply(t: GettStates) = getStateFlag(t)

    fun getStateFlag(state: GettStates) = state.isRide()
}
