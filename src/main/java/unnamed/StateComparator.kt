package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.BiPredicate as Pq

object StateComparator : Pq<GettStates, GettStates> {
    /**
     * Equality here means isSameState, not equals, so distinct instances can compare equal.
     */
    override fun test(old: GettStates, updated: GettStates): Boolean =
        old.isSameType(updated)
}
