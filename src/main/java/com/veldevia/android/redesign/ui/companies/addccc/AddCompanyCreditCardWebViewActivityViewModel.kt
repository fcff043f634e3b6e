/*
 * Turns an incoming URL into the address the web view loads, builds the app bar from order media
 * strings, and closes the screen on request. onCreate wires three Rx chains, each registered with
 * addDisposable: the URL chain, a one-shot app bar setup, and a throttled close chain. Every chain
 * writes into the shared WebViewActivityState built by createState.
 * UiStateManager.onFinishActivity ends the activity on an empty URL, on a web view back click and
 * after the close action.
 */
package com.veldevia.android.redesign.ui.companies.addccc

import android.app.Application
import android.os.Bundle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActionBarParams
import unnamed.AnalyticsEventTracker
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.PushRepository
import unnamed.TokenState
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.UserSessionManager2
import io.reactivex.rxjava3.core.Observable
import unnamed.WebViewActivityState
import unnamed.WebViewState

class AddCompanyCreditCardWebViewActivityViewModel(
    application: Application,
    gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
    private val userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<WebViewActivityState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    private val gettFlowData = gettFlow.actionProcessor
    /**
     * Emits when the app bar text action is tapped; only the throttled close chain in onCreate
     * consumes it.
     */
    private val closeSubject = PublishSubject.create<Unit>()

    /**
     * Being a BehaviorSubject, it replays the latest URL, so a value pushed by the activity
     * reaches the chains in onCreate whether it arrives before or after they subscribe.
     */
    val urlSubject = BehaviorSubject.create<String>()

    private fun applyParams(
        params: ActionBarParams
    ) {
        // A null or blank title leaves the app bar's existing title untouched.
        if (!params.title.isNullOrBlank()) {
            state.appBarState.value.let {
                it.title.value = NativeText.Simple(params.title)
            }
        }

        // Given an action label, the bar switches to a single text action: icon actions are
        // cleared and back is disabled, so tapping the action is the way out.
        if (!params.actionText.isNullOrBlank()) {
            state.appBarState.value.let {
                it.textAction.value = ActionState.Action(
                    actionName = NativeText.Simple(params.actionText),
                    isEnable = true,
                    onAction = {
                        params.onActionClick.invoke()
                    }
                )
                it.actions.value = emptyList()
                it.isBackDisabled.value = true
                it.uiState.value = StatusVisibility.Shown
            }
        }
    }

    /**
     * A back click coming from the web view finishes the activity; the app bar starts with a close
     * icon and a shown status.
     */
    override fun createState() =
        WebViewActivityState(
            webViewState = WebViewState(
                isLoading = mutableStateOf(false),
                onBackClicked = {
                    Logger.debug("on back clicked")
                    UiStateManager.onFinishActivity(state)
                }
            )
        ).apply {
            appBarState.value = AppBarState(
                backIcon = mutableStateOf(Icons.Filled.Close),
                uiState = mutableStateOf(StatusVisibility.Shown)
            )
            hardwareBackPress.value = AppBarAction.AppBarClone
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside run, the receiver is the shared non-empty URL stream, while the empty-URL chain
        // below is built straight from urlSubject.
        urlSubject
            .filter { it.isNotEmpty() }
            .shareInScope()
            .run {
                urlSubject
                    .filter { it.isEmpty() }
                    .shareInScope()
                    .subscribe {
                        // An empty URL, as produced when the intent had no usable "URL" extra,
                        // finishes the activity instead of loading anything.
                        UiStateManager.onFinishActivity(state)
                    }
                    .let { addDisposable(it) }

                // Loading is shown before the token request and hidden when the paired result
                // arrives.
                doOnNext {
                    state.showLoading()
                }
                    .switchMap { url ->
                        Logger.info("onCallOTTToken")
                        // With the flag on, a one-time token is fetched and paired with the URL;
                        // otherwise the URL is paired with TokenState.None. switchMap drops an
                        // unfinished token request when a newer URL arrives.
                        when (FeatureFlags.isBookingToolsSkipLoginEnabled) {
                            true -> {
                                Logger.info("onCallOTTToken")
                                userRepository.getOtt()
                                    .map { tokenData ->
                                        Pair(url, tokenData)
                                    }
                            }
                            false -> Observable.just(Pair<String, TokenState>(url, TokenState.None))
                        }
                    }
                    .doOnNext {
                        state.hideLoading()
                    }
                    .subscribe { (newUrl, ottState) ->
                        Logger.info("onCallOTTToken response: $ottState")
                        // Records whether a token was obtained, tagged "ccc".
                        AnalyticsEventTracker.instance.trackLoginInWebSubmit(ottState is TokenState.Data, "ccc")
                        // The pending flag is cleared before the URL is set.
                        state.webViewState.isPending.value = false
                        // With a token, the token is appended as a fragment, e.g. url plus token
                        // abc becomes url#token=abc; any other token state loads the URL
                        // unchanged.
                        state.webViewState.url.value = if (ottState is TokenState.Data) {
                            (newUrl + "#token=${ottState.token}").apply {
                                Logger.info("onCallOTTToken newUrl: $newUrl")
                            }
                        } else newUrl
                    }.let { addDisposable(it) }
            }

        // take(1) means only the first order media emission sets up the app bar, using the title
        // and close label from the cccError strings.
        gettFlowData
            .observeOrderMedia()
            .take(1)
            .map { categoryMedia -> categoryMedia.bookingStrings.cccError }
            .subscribe {
                applyParams(
                    params = ActionBarParams(
                        title = it.webViewHeader,
                        actionText = it.webViewCloseButton,
                        onActionClick = {
                            closeSubject.onNext(Unit)
                        }
                    )
                )
            }.let { addDisposable(it) }

        // throttleOnClick limits repeated taps. Each tap that passes requests a new session with a
        // token inside doOnNext, so the request is sent before onFinishActivity runs for that same
        // tap.
        closeSubject
            .throttleOnClick()
            .doOnNext {
                userManagementRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.RequestCreateSession(
                        UserSessionManager2.RequestCreateSessionParams(withToken = true)
                    )
                )
            }
            .subscribe {
                UiStateManager.onFinishActivity(state)
            }.let { addDisposable(it) }
    }
}
