package unnamed

/**
 * The user-management events of another version of the home screen (its splash filters them; its
 * roaming and ride handlers send their own kinds). Only the kinds the callers name are here. This
 * tree's user-session manager takes UserSessionManager2.UserManagementInput and reports
 * UserSessionManager2.ViewEvent instead; nothing produces these events, so a stream of them stays
 * empty.
 */
sealed class Event {

    sealed class Action : Event() {
        /** A user-management step that failed. */
        data object Error : Action()
    }
}
