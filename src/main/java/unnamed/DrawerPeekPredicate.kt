/*
 * Passes a drawer UI mode only when its isPeek() returns true, for use as an RxJava filter.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object DrawerPeekPredicate : RxPredicate<DrawerUiModes> {
    fun isDrawerPeek(it: DrawerUiModes) = it.isPeek()
    override fun test(t: DrawerUiModes) = isDrawerPeek(t)
}
