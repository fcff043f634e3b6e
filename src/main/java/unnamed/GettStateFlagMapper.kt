package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object GettStateFlagMapper : Function<GettStates, Boolean> {
    /**
     * True only in the isHomeScreen state; every other state gives false.
     */
    override fun apply(t: GettStates): Boolean {
        return t.isHomeScreen()
    }
}
