/*
 * Lets through only CreateSessionFinished view events and drops every other
 * UserSessionManager2.ViewEvent from an RxJava stream.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ContentItemFilter : RxPredicate<UserSessionManager2.ViewEvent> {
    override fun test(event: UserSessionManager2.ViewEvent): Boolean {
        return event is UserSessionManager2.ViewEvent.CreateSessionFinished
    }
}
