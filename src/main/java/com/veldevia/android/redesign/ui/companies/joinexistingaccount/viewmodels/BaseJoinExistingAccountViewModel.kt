/*
 * Base view model for the join-existing-account flow, with a UI state manager type and an error
 * display that subclasses supply. sendEmail asks the repository to join with the event's email,
 * delays each result by 200 ms and hands it to EmailSendCallback. For a continue click the
 * callback moves navigation forward and starts the resend request; for an error it passes the
 * message to showError. The callback runs only for items emitted to a subscriber, so callers must
 * subscribe to the returned Observable.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels

import android.app.Application

import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.UserAction
import com.veldevia.android.redesign.ui.composeables.UiStateManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import unnamed.JoinExistingAccountViewModel
import unnamed.UserRepository
import unnamed.VerificationState

abstract class BaseJoinExistingAccountViewModel<S : UiStateManager>(
    application: Application,
    protected val userRepository: UserRepository,
    protected val joinExistingAccountNavigator: JoinExistingAccountViewModel,
) : BaseViewModel<S>(application) {

    /**
     * Exposed as a plain field for Java subclasses, and returned as the same instance by
     * getOriginSubject; subscribers get only events pushed after they subscribe.
     */
    @JvmField
    protected val originSubject = PublishSubject.create<AccountEvent>()

    abstract fun showError(errorMsg: String)

    fun getOriginSubject(): PublishSubject<AccountEvent> = originSubject

    fun navigateAway() {
        joinExistingAccountNavigator.handleUserAction(UserAction.ContinueAction)
    }
    fun sendEmail(sendEmailOrigin: AccountEvent): Observable<VerificationState> {
        // Without a scheduler argument, delay emits on RxJava's computation scheduler, so the
        // callback runs there; errors are not delayed.
        return userRepository.joinExistingAccount(sendEmailOrigin.accountEmail)
                .delay(200L, TimeUnit.MILLISECONDS)
                .doOnNext(EmailSendCallback(sendEmailOrigin, this))
    }

    protected class EmailSendCallback(
            private val sendEmailOrigin: AccountEvent,
            private val model: BaseJoinExistingAccountViewModel<*>
    ) : Consumer<VerificationState> {
        override fun accept(responseData: VerificationState) {
            when (responseData) {
                is VerificationState.ResendTimerState -> when (sendEmailOrigin) {
                    is AccountEvent.ContinueClick -> {
                        // The EmailSentAction navigation comes first, then the resend request with
                        // the email and timer.
                        model.joinExistingAccountNavigator
                        .handleUserAction(UserAction.EmailSentAction)
                        model.joinExistingAccountNavigator
                        .requestResend(sendEmailOrigin.accountEmail, responseData.resendTimer)
                    }
                    is AccountEvent.ResendClick -> {} // Do nothing
                }

                is VerificationState.ErrorState -> {
                    val errorMsg = responseData.message
                    // A null message becomes an empty string, so showError never gets null.
                    model.showError(errorMsg ?: "")
                }
            }
        }
    }
}
