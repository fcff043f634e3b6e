/*
 * Drives a web view screen for business registration. The UI pushes events into the public
 * subjects, and each event is joined with the latest user settings from the session manager. The
 * result either changes the Compose app bar and web view state or acts on the hosting activity.
 * The screen-opened and title events each publish a RegistrationState, and the state subscriber
 * turns its ActionBarParams into app bar content. A back press reads the most recent
 * RegistrationState to choose between a confirmation popup and the current action, and every
 * subscription is made in onCreate, so events pushed into a PublishSubject before then are lost.
 */
package com.veldevia.android.redesign.ui.companies

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.gett.GettActivity
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityDialogRequest
import unnamed.AnalyticsEventTracker
import unnamed.ButtonItem
import io.reactivex.rxjava3.functions.Consumer
import unnamed.FinishActivityParams
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.BehaviorSubject as LatestValueSubject
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.OnboardingStrings
import unnamed.PushRepository
import unnamed.RaiseBottomSheetParams
import unnamed.WebViewActivityState
import unnamed.UserSessionManager2.RequestCreateSessionParams
import unnamed.UserSessionManager2.UserManagementInput
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.WebViewState

/**
 * The repositories are forwarded to the base class; only the session manager is kept as a field,
 * used for the user settings stream and the create-session request.
 */
class SelfBusinessRegistrationWebViewActivityViewModel(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<WebViewActivityState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Carries the page title and URL; it reaches the screen only through initParams.
     */
    data class SelfBusinessRegistrationInitParams(
        val title: String,
        val url: String
    )

    /**
     * Public subjects are inputs fed by the view; their item values are ignored, only the emission
     * matters.
     */
    val onScreenOpened: PublishSubject<Any> = PublishSubject.create()
    val titleRequests: PublishSubject<Any> = PublishSubject.create()
    val reloadRequests: PublishSubject<Any> = PublishSubject.create()
    val retryRequests: PublishSubject<Any> = PublishSubject.create()
    val dismissRequests: PublishSubject<Any> = PublishSubject.create()
    /**
     * As a PublishSubject it keeps no latest value, so any reader that needs the current state
     * must supply its own starting item, as the back flow does with Init.
     */
    private val stateSubject: PublishSubject<RegistrationState> = PublishSubject.create()
    private val backRequests: PublishSubject<Any> = PublishSubject.create()
    private val shareRequests: PublishSubject<Unit> = PublishSubject.create()
    /**
     * A BehaviorSubject replays its latest value, so params pushed before onCreate subscribes are
     * still applied.
     */
    val initParams: LatestValueSubject<SelfBusinessRegistrationInitParams> = LatestValueSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // load the page once the init params arrive
        addDisposable(initParams.subscribe {
            Logger.log("Loading self business registration url: ${it.url}")
            // Clears the loading flag as soon as the URL is set.
            state.isLoading.value = false
            // The title set here may later be replaced by a non-blank title from a published
            // RegistrationState.
            state.webViewState.url.value = it.url
            state.appBarState.value.title.value = NativeText.Simple(it.title)
        })

        /**
         * withLatestFrom drops any screen-opened event that arrives before the user settings
         * stream has emitted once.
         */
        addDisposable(onScreenOpened
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext(ScreenShownLogger)
            .map(MediaExtractor)
            .doOnNext {
                // Runs after the analytics event and before the new state is published, so the
                // session request is made even if the state carries a blank title and action text.
                userManagementRepository.onUserManagementInput(
                    UserManagementInput.RequestCreateSession(
                        RequestCreateSessionParams(true)
                    )
                )
            }
            .subscribe { media ->
                stateSubject.onNext(
                    RegistrationState.CompanyCreatedSuccessfully(
                        ActionBarParams(
                            title = media.selfRegistrationWebviewTitle,
                            actionText = media.selfRegistrationWebviewActionText,
                            onActionClick = {
                                AnalyticsEventTracker.instance.trackRegisterCompanyDoneClicked()
                                reloadPage()
                            }
                        )
                    )
                )
            })

        /**
         * Like the screen-opened flow, title requests are dropped until user settings have
         * emitted.
         */
        addDisposable(titleRequests
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext(SubmitLogger)
            .map {
                // Falls back to the string resource in three cases: onboarding strings are null,
                // beginTitle is null, or beginTitle is empty; for example beginTitle "" gives the
                // resource title through ifEmpty.
                val media = it.second.onboardingStrings
                if (media != null) {
                    return@map media.beginTitle?.ifEmpty { getApplication<Application>().getString(R.string.BusinessAccount_title) }
                        ?: getApplication<Application>().getString(R.string.BusinessAccount_title)
                } else {
                    return@map getApplication<Application>().getString(R.string.BusinessAccount_title)
                }
            }
            .subscribe { screenTitle ->
                stateSubject.onNext(
                    RegistrationState.CompanyCreatedSuccessfully(
                        ActionBarParams(
                            title = screenTitle,
                            actionIcon = com.veldevia.gettdesign.R.drawable.ic_operation_invalid,
                            onActionClick = {
                                state.finishActivity(
                                    FinishActivityParams(
                                        resultCode = Activity.RESULT_OK
                                    )
                                )
                            }
                        )
                    )
                )
            })

        /**
         * Reload and retry share one handler, and neither reloads the web view: both replace the
         * screen with GettActivity.
         */
        addDisposable(Observable.merge(
            reloadRequests,
            retryRequests
        ).subscribe {
            reloadPage()
        })

        /**
         * Closes the screen with RESULT_OK after tracking, with no confirmation popup.
         */
        addDisposable(dismissRequests.subscribe {
            AnalyticsEventTracker.instance.trackAddCompanyLeadGenerated()
            state.finishActivity(
                FinishActivityParams(
                    resultCode = Activity.RESULT_OK
                )
            )
        })

        // when we got state updated
        addDisposable(stateSubject.subscribe { state ->
            when (state) {
                is RegistrationState.CompanyCreatedSuccessfully -> {
                    // The lambda parameter state shadows the view model's state property, which is
                    // why the app bar is reached through this.state.
                    state.actionBarParams?.let { actionParams ->
                        actionParams.title?.let {
                            if (!it.isBlank()) {
                                this.state.appBarState.value.title.value = NativeText.Simple(it)
                            }
                        }
                        // A blank actionText leaves the app bar untouched. A non-blank one shows
                        // the text action and clears the icon buttons, including the initial share
                        // button.
                        actionParams.actionText?.let {
                            // Back is disabled on this path and on the icon path, and it is
                            // already disabled in the initial state, so the web view's
                            // onBackClicked stays the back route.
                            if (!it.isBlank()) {
                                this.state.appBarState.value.textAction.value =
                                    ActionState.Action(
                                        NativeText.Simple(it),
                                    ) { actionParams.onActionClick() }
                                this.state.appBarState.value.actions.value =
                                    listOf<ButtonItem>()
                                this.state.appBarState.value.isBackDisabled.value = true
                            }
                        }
                        // Applied after actionText, so when params carry both, the icon button
                        // replaces the text action and the text action is reset to Empty.
                        actionParams.actionIcon?.let { icon ->
                            this.state.appBarState.value.textAction.value =
                                ActionState.Empty
                            this.state.appBarState.value.actions.value =
                                listOf(
                                    ButtonItem(
                                        iconRes = icon,
                                        onClick = {
                                            actionParams.onActionClick()
                                        }
                                    )
                                )
                            this.state.appBarState.value.isBackDisabled.value = true
                        }
                    }
                }

                else -> Unit
            }
        })

        /**
         * startWithItem makes Init the latest state until stateSubject emits, so back presses are
         * not dropped for lack of a state. Back presses before user settings emit are still
         * dropped.
         */
        val showConfirmPopUpObservable = backRequests
            .withLatestFrom(
                stateSubject.startWithItem(RegistrationState.Init),
                userManagementRepository.userSettingsStream()
            )
            .map(StateMediaPairMapper)
            .subscribe { stateMediaPair ->
                val onboarding = stateMediaPair.second
                // Init means neither the screen-opened nor the title flow has published a state
                // yet.
                if (stateMediaPair.first is RegistrationState.Init) {
                    // Requires onboarding strings to be present in the latest user settings, since
                    // they are asserted non-null here.
                    val popUpParams = RaiseBottomSheetParams(createPopUpData(onboarding!!), 0)
                    state.openXmlBottomSheet(
                        params = ActivityDialogRequest.ShowPopupAction(popUpParams)
                    )
                } else {
                    // Reuses the action of the last published state: after the screen-opened flow,
                    // back leads to GettActivity. After the title flow, it finishes with
                    // RESULT_OK.
                    stateMediaPair.first.actionBarParams?.onActionClick?.invoke()
                }
            }
        addDisposable(showConfirmPopUpObservable)


        /**
         * Fed only by the icon button in the initial app bar, which is replaced once a state with
         * non-blank actionText or an icon is published.
         */
        addDisposable(shareRequests
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext(LeadCompanyLogger)
            .map {
                createPopUpData(it.second.onboardingStrings)
            }
            .subscribe {
                state.openXmlBottomSheet(
                    params = ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(it, 0)),
                )
            })

    }

    /**
     * The web view's back callback and URL override both route into this view model, so navigation
     * decisions stay in the Rx flows and onShouldOverrideUrl.
     */
    override fun createState() = WebViewActivityState(
        webViewState = WebViewState(
            onBackClicked = {
                Logger.log("on back clicked")
                backRequests.onNext(Unit)
            },
            isLoading = mutableStateOf(false),
            urlOverrideHandler = { _, request, url ->
                onShouldOverrideUrl(request, url)
            }
        )
    ).apply {
        hardwareBackPress.value = AppBarAction.AppBarClone
        // The initial app bar has no text action and one icon button that opens the same
        // confirmation popup a back press shows in the Init state.
        appBarState.value = AppBarState(
            textAction = mutableStateOf(ActionState.Empty),
            uiState = mutableStateOf(StatusVisibility.Shown),
            isBackDisabled = mutableStateOf(true),
            actions = mutableStateOf(
                listOf(
                    ButtonItem(
                        onClick = { shareRequests.onNext(Unit) },
                        iconRes = com.veldevia.gettdesign.R.drawable.ic_operation_invalid,
                    )
                )
            )
        )
    }

    /**
     * Maps the popup strings from onboarding data; the back-button text goes on the positive
     * button and the cancel text on the negative one.
     */
    private fun createPopUpData(media: OnboardingStrings): PopUpData =
        PopUpData().apply {
            title = media.selfRegistrationPopupTitle
            bodyText = media.selfRegistrationPopupSubtitle
            positiveBtnText = media.selfRegistrationPopupBackButton
            negativeBtnText = media.selfRegistrationPopupCancelButton
            // The negative button records "yes" and closes the screen.
            negativeButtonClickListener = View.OnClickListener {
                AnalyticsEventTracker.instance.trackRegisterCompanyAreYouSure("yes")
                state.closeScreen()
            }
            // The positive button only records "no"; it does not close the screen.
            positiveButtonClickListener = View.OnClickListener {
                AnalyticsEventTracker.instance.trackRegisterCompanyAreYouSure("no")
            }
            backPressEnabled = false
            cancelable = true
            onOpenAction = { AnalyticsEventTracker.instance.trackRegisterCompanyPopupAppears() }
        }

    /**
     * Returns true when the link has been handed to another app, and false when the web view
     * should load it itself.
     */
    private fun onShouldOverrideUrl(request: WebResourceRequest?, url: String): Boolean {
        // A null request, or one without a URL, always leads to false.
        request?.url?.let {
            // Any exception thrown inside this block is swallowed and the method falls through to
            // false.
            try {
                // links leaving the business portal are opened outside the web view
                if (it.toString() != url && !it.toString().contains("business.portal.example") && !it.toString().contains("b2b-gateway.test.example")) {
                    // Example: a request for a host matching neither portal substring, with a URL
                    // string different from url, is opened with ACTION_VIEW, and true is returned.
                    state.performActivityAction { activity ->
                        activity.startActivity(Intent(Intent.ACTION_VIEW, it))
                    }
                    return true
                }
            } catch (e: Exception) {}
        }

        // Reached for portal links, for a request whose URL string equals url, and for null
        // requests.
        return false
    }

    /**
     * Starts GettActivity and finishes the current activity, so the registration screen is removed
     * rather than its page being refreshed.
     */
    private fun reloadPage() {
        state.performActivityAction { activity ->
            activity.startActivity(Intent(activity, GettActivity::class.java))
            activity.finish()
        }
    }

    /**
     * Ignores its input and records the register-company-created event for each screen-opened
     * emission.
     */
    object ScreenShownLogger : Consumer<Pair<Any, UserSettings>> {
        override fun accept(screenUserSettings: Pair<Any, UserSettings>) {
            AnalyticsEventTracker.instance.trackRegisterCompanyCreated()
        }

    }

    /**
     * Ignores its input and records the company-creation-failed event for each title request.
     */
    object SubmitLogger : Consumer<Pair<Any, UserSettings>> {
        override fun accept(stateToUserSettings: Pair<Any, UserSettings>) {
            AnalyticsEventTracker.instance.trackCompanyCreationFailed()
        }

    }

    /**
     * Ignores its input and records the cancel-clicked event for each share-button press.
     */
    object LeadCompanyLogger : Consumer<Pair<Unit, UserSettings>> {
        override fun accept(eventToUserSettings: Pair<Unit, UserSettings>) {
            AnalyticsEventTracker.instance.trackRegisterCompanyCancelClicked()
        }

    }

    /**
     * Returns the onboarding strings of the settings half of the pair; the trigger item is
     * discarded.
     */
    object MediaExtractor : Function<Pair<Any, UserSettings>, OnboardingStrings> {
        override fun apply(screenUserSettings: Pair<Any, UserSettings>): OnboardingStrings {
            val screenMedia = screenUserSettings.second.onboardingStrings
            return screenMedia
        }

    }

    /**
     * Drops the back-press item and pairs the latest RegistrationState with the possibly null
     * onboarding strings for the back handler.
     */
    object StateMediaPairMapper : Function<Triple<Any, RegistrationState, UserSettings>, Pair<RegistrationState, OnboardingStrings?>> {
        override fun apply(stateMediaPair: Triple<Any, RegistrationState, UserSettings>): Pair<RegistrationState, OnboardingStrings?> {
            val state = stateMediaPair.second
            val media = stateMediaPair.third.onboardingStrings
            return Pair(state, media)
        }

    }
}
