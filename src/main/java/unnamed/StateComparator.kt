/*
 * Reports two GettStates as equal whenever old.isSameType(updated) is true.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.BiPredicate

object StateComparator : BiPredicate<GettStates, GettStates> {
    override fun test(old: GettStates, updated: GettStates): Boolean =
        old.isSameType(updated)
}
