/*
 * Drives the login activity's navigation from incoming intents and from user actions reported by
 * the login flow navigator. Each intent pushed into intentSubject is split into a flow choice
 * (change phone versus registration) and a country-code automation string, and both are forwarded
 * to loginFlowNavigator. User actions are paired with the latest login state and registration-flow
 * flag, turned into LoginStateParams, and applied as a route change, an app reset or closing the
 * activity. Because intentSubject is a PublishSubject, intents emitted before onCreate subscribes
 * are not replayed. All subscriptions are handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginFlow.ChangePhoneFlow
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginFlow.RegistrationFlow
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState.ConfirmationCodeState
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState.PhoneNumberState
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState.VerifyCreditCardState
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState.VerifyEmailState
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction.BackClick
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction.ResetApp
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction.ShowConfirmationCode
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction.ShowVerifyCreditCard
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction.ShowVerifyEmail
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AppResetter
import unnamed.FinishActivityParams
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class LoginActivityViewModel(
    application: Application,
    private val loginFlowNavigator: LoginViewModel,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelNavHostActivities(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Intents must be pushed here after onCreate, since a PublishSubject only delivers items
     * emitted after a subscriber attaches.
     */
    val intentSubject: PublishSubject<Intent> = PublishSubject.create()

    val screenState = LoginScreenState()

    /**
     * withLatestFrom emits only when a user action arrives, and drops actions that come before
     * both loginStateStream and registrationFlowStream have emitted at least once.
     */
    private fun createStateStream(): Observable<LoginStateParams>{
        return loginFlowNavigator.userActionStream
            .withLatestFrom(
                loginFlowNavigator.loginStateStream, loginFlowNavigator.registrationFlowStream
            )
            .map { (action, state, isNewUserFlow) ->
               mapActionToState(action, state, isNewUserFlow)
            }
    }

    /**
     * Example: BackClick while in PhoneNumberState with isNewUserFlow false gives
     * CloseScreen(returnToOrder = true), while back from ConfirmationCodeState returns to
     * PhoneNumberState.
     */
    private fun mapActionToState(action: UserAction, loginState: LoginState, isNewUserFlow: Boolean): LoginStateParams {
        return when (action){
            is ShowConfirmationCode -> LoginStateParams.LoginState(ConfirmationCodeState)
            is ShowVerifyCreditCard -> LoginStateParams.LoginState(VerifyCreditCardState)
            is ShowVerifyEmail -> LoginStateParams.LoginState(VerifyEmailState)
            is BackClick -> {
                when(loginState){
                    is PhoneNumberState -> {
                        // The analytics flag is the inverted new-user flag, the same value passed
                        // as returnToOrder.
                        AnalyticsEventTracker.getInstance().trackRegistrationBackClicked(!isNewUserFlow)
                        LoginStateParams.CloseScreen(returnToOrder = !isNewUserFlow)
                    }
                    is ConfirmationCodeState -> LoginStateParams.LoginState(PhoneNumberState)
                    is VerifyCreditCardState -> LoginStateParams.None
                    is VerifyEmailState -> LoginStateParams.None
                }
            }
            is ResetApp -> LoginStateParams.ResetApp
        }
    }

    fun submitCountryCode(code: String) {
        // The code is forwarded to onAutoSmsCode, not to onCountryCodeAutomation.
        loginFlowNavigator.onAutoSmsCode(code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as false, so an intent without it selects RegistrationFlow.
        val loginFlowStream = intentSubject.map { intent -> intent.getBooleanExtra("PARAM_CHANGE_PHONE_NUMBER", false) }
            .map { isChangeNumberFlow -> if(isChangeNumberFlow) ChangePhoneFlow else RegistrationFlow }.shareInScope()

        // A missing extra becomes an empty string, which is still forwarded to the navigator.
        val countryCodeAutomationStream = intentSubject.map { intent -> intent.getStringExtra("PARAM_COUNTRY_CODE_AUTOMATION") ?: "" }
            .shareInScope()

        val actionToState =
            loginFlowStream
                .subscribe { flow ->
                    Logger.logD("onIntentReceived $flow")
                    // The chosen flow is emitted once for every intent pushed into intentSubject.
                    loginFlowNavigator.onLoginFlow(flow)
                }

        val autoCountryCodeListener =
            countryCodeAutomationStream.subscribe { code ->
                Logger.logD("onCountryCodeAutomationReceived $code")
                loginFlowNavigator.onCountryCodeAutomation(code)
            }

        val navigateStream = createStateStream()
            .subscribe { params ->
                Logger.logD("actionToState $params")
                when(params){
                    is LoginStateParams.LoginState -> {
                        // The navigator is told about the new state first, then the route is set
                        // to that state's screenName.
                        loginFlowNavigator.onLoginState(params.loginState)
                        route.value = params.loginState.screenName
                    }
                    is LoginStateParams.ResetApp -> composeState.performActivityAction { activity -> AppResetter.resetApp(activity) }
                    is LoginStateParams.CloseScreen -> {
                        Logger.logD("onCloseScreen")
                        // When returnToOrder is true, the activity finishes with RESULT_OK for its
                        // caller; otherwise GettActivity is started and this activity finishes.
                        if(params.returnToOrder){
                            composeState.finishActivity(FinishActivityParams(resultCode = Activity.RESULT_OK))
                        } else {
                            composeState.performActivityAction { activity ->
                                activity.startActivity(Intent(activity, GettActivity::class.java))
                                activity.finish()
                            }
                        }
                    }
                    is LoginStateParams.None -> Unit
                }
            }

        // only the first login state selects the start route
        val loginStateRedirect = loginFlowNavigator.loginStateStream
            .take(1L)
            .subscribe { selectedStart ->
                Logger.logD("selectedPage $selectedStart")
                // take(1) makes this subscription complete after the first state, so later states
                // change the route only through navigateStream.
                route.value = selectedStart.screenName
            }

        // Registering each subscription lets them be disposed together with this view model.
        addDisposable(actionToState)
        addDisposable(autoCountryCodeListener)
        addDisposable(navigateStream)
        addDisposable(loginStateRedirect)
    }

    /**
     * The default initPage names the phone number screen.
     */
    data class LoginScreenState(val initPage: String = "PhoneNumberScreen")

    /**
     * The result of mapping one user action: None means the action is ignored, and the other cases
     * each lead to one branch in navigateStream.
     */
    sealed class LoginStateParams {
        data class LoginState(val loginState: LoginViewModel.LoginState) : LoginStateParams()
        data class CloseScreen(val returnToOrder: Boolean = false) : LoginStateParams()
        data object ResetApp : LoginStateParams()
        data object None : LoginStateParams()
    }
}
