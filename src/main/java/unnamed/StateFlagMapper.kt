package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as QV0

/**
 * Maps a state to true exactly when isRide() holds for it.
 */
object StateFlagMapper : QV0<GettStates, Boolean> {
    override fun apply(t: GettStates) = getStateFlag(t)

    fun getStateFlag(state: GettStates) = state.isRide()
}
