package unnamed

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes the user-session event that tells the user was loaded anew (a finished create-session
 * request).
 */
class UserUpdatedFilter : Predicate<UserSessionManager2.ViewEvent> {
    override fun test(event: UserSessionManager2.ViewEvent): Boolean =
        event is UserSessionManager2.ViewEvent.CreateSessionFinished
}
