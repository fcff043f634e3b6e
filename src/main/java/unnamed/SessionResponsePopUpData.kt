/*
 * Wraps how a session response pop-up ended as one of three statuses, comparing and hashing
 * instances by that status alone.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import gett.drawer_sheet.PopUpData

@StabilityInferred(parameters = 0)
class SessionResponsePopUpData(val actionStatus: ActionStatus): PopUpData() {

    /**
     * The sealed class has three object subclasses, so each status has a single instance and a
     * when over ActionStatus can be exhaustive.
     */
    @StabilityInferred(parameters = 1)
    sealed class ActionStatus() {

        @StabilityInferred(parameters = 1)
        object Accepted : ActionStatus()

        @StabilityInferred(parameters = 1)
        object Declined : ActionStatus()

        @StabilityInferred(parameters = 1)
        object Dismissed : ActionStatus()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionResponsePopUpData) return false

        // The statuses are objects that do not override equals, so this comparison is by identity.
        if (actionStatus != other.actionStatus) return false

        return true
    }

    override fun hashCode(): Int {
        return actionStatus.hashCode()
    }

    override fun toString(): String {
        return "SPSSessionResponsePopUpData(actionStatus=$actionStatus)"
    }
}
