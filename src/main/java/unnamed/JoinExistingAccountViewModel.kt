/*
 * Relays navigation targets, user actions and resend requests to subscribers through RxJava
 * PublishSubjects. Callers push events with changeScreen, handleUserAction and requestResend. Each
 * subscriber gets only the events emitted after it subscribes, because a PublishSubject does not
 * replay earlier events.
 */
package unnamed

import com.veldevia.android.redesign.ui.companies.joinexistingaccount.NavigationTarget
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.UserAction
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

class JoinExistingAccountViewModel (val userRepository: UserRemoteDataSource) {

    val screenChangesSubject = PublishSubject.create<NavigationTarget>()
    /**
     * Returns the subject typed as an Observable, so code that holds only this getter cannot emit.
     */
    fun getScreenChanges(): Observable<NavigationTarget> = screenChangesSubject

    val userActionsSubject = PublishSubject.create<UserAction>()
    fun getUserActions(): Observable<UserAction> = userActionsSubject

    val booleanResults = PublishSubject.create<Boolean>()

    /**
     * Each requestResend call emits one JoinRequest that pairs the email with the timer value.
     */
    val resendRequests = PublishSubject.create<JoinRequest>()

    fun changeScreen(screen: NavigationTarget) {
        Logger.debug("onScreenChange $screen")
        screenChangesSubject.onNext(screen)
    }

    fun requestResend(accountEmail: String, resendTimer: Int) {
        resendRequests.onNext(JoinRequest(accountEmail, resendTimer))
    }

    fun handleUserAction(action: UserAction) {
        Logger.debug("onUserAction $action")
        userActionsSubject.onNext(action)
    }
}
