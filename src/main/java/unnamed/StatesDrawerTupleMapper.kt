/*
 * Flattens a state paired with a (home-screen mode, flag, drawer mode) triple into the Quadruple
 * that PeekDrawerStatePredicate takes.
 */
package unnamed

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Function

object StatesDrawerTupleMapper:
    Function<Pair<GettStates, Triple<HomeScreenUiMode, Boolean, DrawerUiModes>>, Quadruple<GettStates, HomeScreenUiMode, Boolean, DrawerUiModes>> {
    /**
     * Order is kept: Pair(state, Triple(mode, flag, drawer)) becomes Quadruple(state, mode, flag,
     * drawer).
     */
    fun toQuadruple(it: Pair<GettStates, Triple<HomeScreenUiMode, Boolean, DrawerUiModes>>) =
        Quadruple(it.first, it.second.first, it.second.second, it.second.third)

    override fun apply(t: Pair<GettStates, Triple<HomeScreenUiMode, Boolean, DrawerUiModes>>) = toQuadruple(t)
}
