/*
 * Wraps a user-session view event or a ride UI effect as one type.
 */
package unnamed

sealed class ManagementOutcome {
    data class UserManagementOutput(val output: UserSessionManager2.ViewEvent) : ManagementOutcome()
    data class RideManagementOutput(val output: RideStateManager.UiEffect) : ManagementOutcome()
}
