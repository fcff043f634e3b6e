package unnamed

/**
 * The session manager's output as the splash filter (ManagementOutputFilter) reads it: an authorized
 * user with the account's status. Nothing in this tree sends one yet (the splash start listens to
 * UserManagementEvent.Output).
 */
class UserManagement {
    sealed class Output {
        class Authorized(private val status: Status) : Output() {
            fun status(): Status = status
        }
    }

    sealed class Status {
        data object Active : Status()
    }
}
