/*
 * Passes a home-screen UI mode only when isHomeScreenValidMode() returns true, and leaves that
 * rule entirely to the enum method.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object HomeScreenValidModePredicate : RxPredicate<HomeScreenUiMode> {
    fun isHomeScreenValid(it: HomeScreenUiMode) = it.isHomeScreenValidMode()
    override fun test(t: HomeScreenUiMode) = isHomeScreenValid(t)

}
