/*
 * Drives a "check your email" screen in the join-existing-account flow. It fills Compose-backed UI
 * state from configurable texts, runs a per-second resend countdown, and turns taps into analytics
 * events and navigator actions. Each resend request from the navigator is paired with the latest
 * user settings to rebind the screen, and together with screen changes it restarts the countdown.
 * A resend click goes through sendEmail, and a timer in its result goes back to the navigator as a
 * new resend request, which starts the cycle again. Streams only run after subscribeToStreams is
 * called, which create does.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.UserAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AnalyticsEventTracker
import unnamed.BasicDialogState
import unnamed.ButtonItem
import unnamed.CheckYourEmailScreenState
import unnamed.CombineHelper
import unnamed.CounterState
import unnamed.DialogCtaButtonsState
import unnamed.EmailVerificationScreenTexts
import unnamed.InfoMessageState
import unnamed.JoinExistingAccountViewModel
import unnamed.Logger
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.VerificationState
import java.util.Optional
import java.util.concurrent.TimeUnit

class CheckYourEmailScreenViewModel(
    applicationContext: Application,
    userRepository: UserRemoteDataSource,
    joinExistingAccountNavigator: JoinExistingAccountViewModel,
    private val userManagementRepository: UserSessionManager
) : BaseJoinExistingAccountViewModel<CheckYourEmailScreenState>(
    application = applicationContext,
    userRepository = userRepository,
    joinExistingAccountNavigator = joinExistingAccountNavigator
) {

    companion object {
        /**
         * Fetches the instance through Koin for the given activity and starts its streams with no
         * saved state, so callers get a view model that already reacts to navigator events.
         */
        fun create(context: BaseActivity<*>): CheckYourEmailScreenViewModel {
            Logger.log("connectUI")
            return context.viewModelForClass(CheckYourEmailScreenViewModel::class).value.apply {
                subscribeToStreams(null)
            }
        }
    }

    fun bindScreen(toolbarTitle: String, email: String, media: EmailVerificationScreenTexts?, timer: Int) {
        // With no texts nothing is bound and the previous state stays. The stream in
        // subscribeToStreams always passes a non-null default, so this exit only applies to other
        // callers.
        if (media == null) return
        this.uiState().apply {
            // Fills the "%{email}" placeholder, e.g. "Sent to %{email}" with email "x" becomes
            // "Sent to x".
            linkSentTo.value = NativeText.Simple(media.emailSentToText.replace("%{email}", email))
            accountEmail.value = email
            title.value = NativeText.Simple(media.checkEmailText)
            didntReceiveEmail.value = NativeText.Simple(media.resendText)
            // The secondary button's tap goes to onResendClick, which tracks an open-email-app
            // click and pushes true to the navigator's booleanResults.
            openEmailBtnState.value = CtaButtonState.build(
                type = CtaButtonType.Secondary,
                text = NativeText.Simple(media.openEmailButton),
                callback = ::onResendClick
            )
            bottomNoEmailText.value = NativeText.Simple(media.bottomNoEmailDescText)
            infoMessageBoxState.value = InfoMessageState(
                NativeText.Simple(media.noEmailBubbleTitle),
                NativeText.Simple(media.noEmailBubbleSubtitle)
            )
            // Every bind replaces the old CounterState with a fresh one that has shouldCount true
            // and count preset to the full timer, so a new countdown starts visible at the whole
            // value.
            counterState.value = CounterState(
                count = mutableLongStateOf(timer.toLong()),
                resendText = NativeText.Simple(media.resendButton),
                shouldCount = mutableStateOf(true)
            )
            // The close icon action runs onChangeEmailClickStatic (OpenEmailAppAction), and the
            // back action runs onDismissClick (ContinueAction).
            appBarState.value = AppBarState(
                title = mutableStateOf(NativeText.Simple(toolbarTitle)),
                actions = mutableStateOf(
                    arrayListOf(
                        ButtonItem(
                            iconRes = com.veldevia.gettdesign.R.drawable.ic_operation_invalid,
                            contentDescription = "X",
                            onClick = ::onChangeEmailClickStatic
                        )
                    )
                ),
                onBackAction = mutableStateOf(::onDismissClick)
            )
        }
    }

    // Emits the seconds left until resend is allowed; stops counting once the timer is reached
    fun resendCountdown(resendTimer: Int): Observable<Long> {
        // Emits 1..resendTimer, one per second after a one-second delay, and the map turns each
        // into the seconds remaining. With a timer of 3: 1→2, 2→1, 3→0, and the last tick also
        // clears shouldCount. A timer of 0 emits no ticks, so shouldCount is left as it is.
        return Observable.intervalRange(1, resendTimer.toLong(), 1, 1, TimeUnit.SECONDS)
            .map {
                when {
                    it >= resendTimer -> {
                        uiState().counterState.value.shouldCount.value = false
                        0L
                    }
                    else -> resendTimer - it
                }
            }
    }

    /**
     * The state's back press calls onCloseClick, which only calls navigateAway.
     */
    override fun createUiState() = CheckYourEmailScreenState(backPress = ::onCloseClick)

    /**
     * Only records an analytics event; no navigation happens here.
     */
    fun onBackClick() {
        AnalyticsEventTracker.getInstance().trackStillNoEmailNotification()
    }

    /**
     * Emits a ResendClick carrying the currently bound email on originSubject, which the last
     * stream in subscribeToStreams handles.
     */
    fun onChangeEmailClick() {
        AnalyticsEventTracker.getInstance().trackResendEmailClicked()
        originSubject.onNext(AccountEvent.ResendClick(this.uiState().accountEmail.value))
    }

    private fun onResendClick() {
        AnalyticsEventTracker.getInstance().trackOpenEmailAppClicked()
        joinExistingAccountNavigator.booleanResults.onNext(true)
    }

    private fun onChangeEmailClickStatic() {
        AnalyticsEventTracker.getInstance().trackCheckEmailCloseClicked()
        joinExistingAccountNavigator.handleUserAction(UserAction.OpenEmailAppAction)
    }

    private fun onDismissClick() {
        AnalyticsEventTracker.getInstance().trackJoinExistingBackClicked()
        joinExistingAccountNavigator.handleUserAction(UserAction.ContinueAction)
    }

    private fun onCloseClick() {
        navigateAway()
    }

    override fun subscribeToStreams(savedInstanceState: Bundle?) {
        super.subscribeToStreams(savedInstanceState)

        addDisposable(
            joinExistingAccountNavigator.getScreenChanges().filter { it.isCheckYourEmail }.subscribe {
                AnalyticsEventTracker.getInstance().trackCheckEmailScreenAppears()
            }
        )

        // withLatestFrom ignores resend requests that arrive before the settings stream has
        // emitted once. The media is wrapped in Optional because RxJava streams can't carry null.
        // Missing settings fall back to an empty app bar title and default
        // EmailVerificationScreenTexts, so bindScreen always gets non-null texts from here.
        addDisposable(
            joinExistingAccountNavigator.resendRequests
                .withLatestFrom(userManagementRepository.userSettingsStream().map { Optional.ofNullable(it.joinExistingAccountMedia) })
                .map { (request, settings) ->
                    Triple(
                        request.email,
                        request.resendTimer,
                        settings,
                    )
                }
                .map { (selectedDomain, resendTimer, settings) ->
                    Quadruple(
                        selectedDomain,
                        resendTimer,
                        settings.orElse(null)?.userInfo?.appBarTitle ?: "",
                        settings.orElse(null)?.emailVerificationTexts ?: EmailVerificationScreenTexts(),
                    )
                }
                .subscribe { (email, resendTimer, toolbarTitle, media) ->
                    bindScreen(toolbarTitle = toolbarTitle, email = email, media = media, timer = resendTimer)
                }
        )
        // combineLatest emits only after both streams have emitted, and then again on each new
        // value from either. switchMap drops the running countdown and starts one with the latest
        // request's timer. Emissions for other screens are filtered out before switchMap, so
        // leaving the screen does not stop a countdown already running.
        addDisposable(
            CombineHelper.combineLatest(
                joinExistingAccountNavigator.getScreenChanges(),
                joinExistingAccountNavigator.resendRequests
            )
                .filter { it.first.isCheckYourEmail }
                .map { it.second.resendTimer }
                .switchMap { resendCountdown(it) }
                .map {
                    // shouldCount is read after resendCountdown's map has run, so on the last tick
                    // it is already false. It is read from the current counterState each time, so
                    // a CounterState replaced by bindScreen is picked up.
                    it to uiState().counterState.value.shouldCount.value
                }
                .doOnNext {
                    if (it.second) {
                        // Only ticks made while counting update the shown count. The final 0 is
                        // never written, e.g. with a timer of 3 the count goes 3, 2, 1 and stays
                        // at 1.
                        uiState().counterState.value.count.value = it.first
                    }
                }
                .map { it.second }
                .subscribe {
                    // Resend stays disabled while counting and is enabled by the tick that clears
                    // shouldCount.
                    uiState().resendEnabled.value = !it
                }
        )

        addDisposable(
            originSubject.filter { it.isResendClick() }.switchMap {
                // switchMap discards the result of an earlier send still in flight when a new
                // resend click arrives.
                sendEmail(it)
            }.subscribe {
                // After sendEmail emits, counting stops and resend is disabled. A sent email starts
                // a new countdown with the server's timer, whose last tick enables resend again.
                uiState().counterState.value.shouldCount.value = false
                uiState().resendEnabled.value = false
                // Only a ResendTimerState result triggers a new request. Any other result leaves
                // counting stopped and resend disabled.
                if (it is VerificationState.ResendTimerState) {
                    joinExistingAccountNavigator.requestResend(uiState().accountEmail.value, it.resendTimer)
                }
            }
        )
    }

    /**
     * Errors appear as a notice dialog with the message as the subtitle and a single OK button.
     */
    override fun showError(errorMsg: String) {
        uiState().showBasicDialog(
            BasicDialogState(
                title = NativeText.Resource(R.string.general_pop_up_dialog_title_notice),
                subTitle = NativeText.Simple(errorMsg),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
                )
            )
        )
    }
}
