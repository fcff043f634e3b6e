package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates

object StateComparator : Pq<GettStates, GettStates> {
    /**
     * Equality here means isSameState, not equals, so distinct instances can compare equal.
     */
    override fun a(old: GettStates, updated: GettStates): Boolean =
        old.isSameState(updated)
}
