/*
 * Checks a (state, home-screen mode, flag, drawer mode) tuple to decide whether the drawer may be
 * shown in peek mode.
 */
package unnamed

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object PeekDrawerStatePredicate : RxPredicate<Quadruple<GettStates, HomeScreenUiMode, Boolean, DrawerUiModes>> {
    override fun test(t: Quadruple<GettStates, HomeScreenUiMode, Boolean, DrawerUiModes>) = isReadyForPeek(t)

    /**
     * All four must hold, and the Boolean must be false: for example home state, valid mode, false
     * and peek passes, but the same tuple with true fails.
     */
    fun isReadyForPeek(quadruple: Quadruple<GettStates, HomeScreenUiMode, Boolean, DrawerUiModes>) =
        quadruple.first.isHomeScreen() &&
                quadruple.second.isHomeScreenValidMode() &&
                !quadruple.third &&
                quadruple.fourth.isPeek()
}
