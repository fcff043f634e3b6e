/*
 * Drives a web view screen for booking tools and work commute. Pushing a screen type other than
 * NONE into screenTypeState fetches a one-time token when a feature flag is on, pairs it with the
 * latest user settings, and writes the built URL and title into the compose state. Ride ids pushed
 * into either retry subject request ride details: success opens ride details, and an error shows a
 * generic error sheet. The user retry first asks for a new session. Back presses from the web view
 * become an exit confirmation sheet that depends on the current screen type.
 */
package com.veldevia.android.redesign.ui.companies.bookingtools

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.MessageFormat
import unnamed.ActiveRideState
import unnamed.ActivityDialogRequest
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.BookingToolsComposeState
import unnamed.BookingToolsMedia
import unnamed.BookingToolsScreenParams
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import unnamed.LanguageUtils
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.PushRepository
import unnamed.RaiseBottomSheetParams
import unnamed.RideOrderRepository
import unnamed.SessionHolder
import unnamed.ThemeManager
import io.reactivex.rxjava3.functions.Predicate
import unnamed.TokenState
import unnamed.UserSessionManager2.RequestCreateSessionParams
import unnamed.UserSessionManager2.UserManagementInput
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.WebViewState

class BookingToolsWebViewViewModel(
    private val application: Application,
    private val userManagementRepository: UserSessionManager,
    private val userRepository: UserRemoteDataSource,
    private val rideRepository: RideOrderRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<BookingToolsComposeState>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    /**
     * Starts at NONE, which ScreenSelectionFilter drops, so nothing loads until a real type is
     * pushed. As a BehaviorSubject it replays its latest value, so a type pushed before onCreate
     * still triggers loading, and the back-press chain can read it.
     */
    private val screenTypeState = BehaviorSubject.createDefault(WebViewScreenType.NONE)
    /**
     * Emits ride ids for requestRideDetails. As a PublishSubject it keeps nothing, so ids pushed
     * before onCreate subscribes are lost.
     */
    private val rideRetrySubject = PublishSubject.create<Long>()
    private val userRetrySubject = PublishSubject.create<Long>()
    /**
     * Fed by the web view's onBackClicked callback set up in createInitialState.
     */
    private val backPressSubject = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shared because both the token chain and the back-press chain read it.
        val userSettingsStream = userManagementRepository.userSettingsStream().shareInScope()

        // switchMap drops an in-flight token request when a newer screen type arrives, so only the
        // latest screen's URL is applied. withLatestFrom drops a token result that arrives before
        // user settings have emitted once.
        val tokenTriples = screenTypeState.filter(ScreenSelectionFilter).doOnNext {
            state.isLoading.value = true
        }.switchMap { screenType ->
            val isSkipLoginFFEnabled = FeatureFlags.isBookingToolsSkipLoginEnabled
            // The flag is read on every emission, so a change takes effect on the next screen
            // type.
            if (isSkipLoginFFEnabled) {
                Logger.info("onCallOTTToken")
                userRepository.getOtt().map { it to screenType }
            } else {
                // With the flag off, TokenState.None leads to a URL without a token fragment.
                Observable.just(Pair<TokenState, WebViewScreenType>(TokenState.None, screenType))
            }
        }.doOnNext {
            state.isLoading.value = false
        }.withLatestFrom(userSettingsStream).map(TokenTripleMapper).shareInScope()

        // The branches differ only in the token. Any state other than TokenState.Data, including
        // None, builds the URL with a null token.
        val screenParams = tokenTriples.doOnNext(BookingToolsTokenLogger).map { (tokenState, screenType, settings) ->
            Logger.info("onCallOTTToken response: $tokenState")
            if (tokenState is TokenState.Data) {
                val url = buildSessionUrl(tokenState.token, settings.user, screenType)
                val title = resolveScreenLabel(screenType, settings)
                BookingToolsScreenParams(url, title)
            } else {
                val url = buildSessionUrl(null, settings.user, screenType)
                val title = resolveScreenLabel(screenType, settings)
                BookingToolsScreenParams(url, title)
            }
        }.shareInScope()

        addDisposable(
            screenParams.doOnNext(ScreenParamsLogger).subscribe {
                state.isLoading.value = false
                // The title is written into the state held inside appBarState, not into
                // appBarState itself.
                state.appBarState.value.title.value = NativeText.Simple(it.title)
                state.composeWebViewState.url.value = it.url
            })

        // switchMap keeps only the newest ride id's request, and the loading flag is cleared after
        // each result arrives.
        val b2ActiveRideStream = rideRetrySubject.doOnNext {
            state.isLoading.value = true
        }.switchMap {
            rideRepository.requestRideDetails(it)
        }.doOnNext {
            state.isLoading.value = false
        }

        // Shared because it is split into a success stream and an error stream below.
        val rideStream = b2ActiveRideStream.shareInScope()

        // RideExtractor's cast is only reached for states that passed the BranchKind check. States
        // that are neither BranchKind nor Error pass neither filter and are ignored.
        val typeCRideR =
            rideStream.filter(TypeBRideFilter).map(RideExtractor).shareInScope()

        // Each Error state is reported to analytics before it becomes the error sheet below.
        val typeCRideErrorR =
            rideStream.filter(TypeCRideFilter).doOnNext(RideEventLogger).shareInScope()

        addDisposable(
            typeCRideR.subscribe {
                it.setFromBookingTools(true)
                state.openActivity(ScreenDestination.RideDetailsScreen(it, "booking tools"))
            }
        )
        addDisposable(
            typeCRideErrorR.map {
                buildErrorPopUp()
            }.subscribe {
                state.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(it, 4)))
            }
        )

        // A back press is ignored until both screenTypeState and the user settings have a value.
        // The resulting triple is reduced to screen and settings by SettingsPairMapper.
        addDisposable(
            backPressSubject.withLatestFrom(
                screenTypeState,
                userSettingsStream
            ).map(SettingsPairMapper).map { (screen, userSettings) ->
                buildScreenPopUp(screen, userSettings.bookingToolsMedia)
            }.subscribe {
                state.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(it, 0)))
            }
        )

        // This retry refreshes the user before fetching the ride again, then opens ride details
        // as the rideRetrySubject chain does.
        val retriedRideRequest = userRetrySubject.doOnNext {
            // The session request is only sent here. This chain does not wait for any result from
            // it before requesting the ride.
            userManagementRepository.onUserManagementInput(UserManagementInput.RequestCreateSession(RequestCreateSessionParams(true)))
            state.isLoading.value = true
        }.switchMap {
            rideRepository.requestRideDetails(it)
        }.doOnNext {
            state.isLoading.value = false
        }.shareInScope()

        val typeBRider = retriedRideRequest.filter(TypeBRideGate).map(
            RideExtractorB
        ).shareInScope()

        val typeCRiderr = retriedRideRequest.filter(TypeCRideGate).shareInScope()

        addDisposable(
            typeBRider.subscribe {
                it.setFromBookingTools(true)
                state.openActivity(ScreenDestination.RideDetailsScreen(it, "booking tools"))
            }
        )

        addDisposable(
            typeCRiderr.map {
                buildErrorPopUp()
            }.subscribe {
                state.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(it, 4)))
            }
        )
    }

    /**
     * Builds the URL as base, then tracking and employee parameters, then the optional carpooling
     * parameters, then the optional token fragment last. For example, a company URL template like
     * "…/{0}/…?s={1}" with language "en" and title "abc" becomes "…/en/…?s=abc" before the
     * parameters are appended.
     */
    private fun buildSessionUrl(
        ottToken: String?,
        settings: User,
        screenType: WebViewScreenType
    ): String {

        // This default is used only when the company has no web URL. {0} is filled with
        // the session title.
        var url = MessageFormat.format(
            "https://business.ridecompany.example/bookings/active?native_app_session={0}",
            SessionHolder.getInstance().title
        )

        // A non-empty company URL is treated as a MessageFormat pattern. {0} receives the
        // preferred language and {1} the session title.
        val companyUrl = settings.primaryCompanyOrDefault.companyWebUrl
        url = if (!TextUtils.isEmpty(companyUrl)) {
            MessageFormat.format(
                companyUrl,
                LanguageUtils.getPreferredLanguage(),
                SessionHolder.getInstance().title
            )
        } else {
            url
        }

        // Parameters are joined with "&", which assumes the base already has a query string, as
        // the default one does.
        var generatedUrl = "$url&utm_source=ridecompany&utm_medium=app&utm_campaign=android&employee_uuid=${settings.getCompanyId(true)}"

        // Only the work-commute screen adds the carpooling redirect and the current dark-theme
        // flag.
        if (screenType == WebViewScreenType.WORK_COMMUTE) {
            val redirectUrl =
                "&redirecturl=carpooling&darkmode=${ThemeManager.isDarkTheme(application)}"
            generatedUrl += redirectUrl
        }

        // The token goes into a fragment after every query parameter. Browsers do not send URL
        // fragments to the server in the HTTP request.
        if (ottToken != null) {
            generatedUrl += "#token=$ottToken"
        }

        // The one-time token is kept out of the log
        Logger.info("generateUrl ${generatedUrl.substringBefore("#token=")}")

        return generatedUrl
    }

    /**
     * NONE maps to an empty string, though ScreenSelectionFilter keeps NONE from ever reaching
     * this function.
     */
    private fun resolveScreenLabel(
        screenType: WebViewScreenType,
        userSettings: UserSettings
    ): String = when (screenType) {
        WebViewScreenType.WORK_COMMUTE -> userSettings.bookingToolsMedia.workCommuteTitle
        WebViewScreenType.BOOKING_TOOLS -> userSettings.businessSettings.bookingToolsTitle
        else -> ""
    }

    /**
     * Fills the sheet from server-provided media texts and adds analytics callbacks. Only the
     * positive button finishes the activity. For NONE the sheet is returned with no texts or
     * listeners.
     */
    private fun buildScreenPopUp(screenType: WebViewScreenType, media: BookingToolsMedia): PopUpData {
        val data = PopUpData()
        when(screenType) {
            WebViewScreenType.WORK_COMMUTE -> {
                data.title = media.workCommuteExitTitle
                data.bodyText = media.workCommuteExitBody
                data.positiveBtnText = media.workCommuteExitButtonText
                data.negativeBtnText = media.workCommuteBackButtonText

                data.onOpenAction = {
                    AnalyticsEventTracker.getInstance().trackWorkCommuteCloseAppears()
                }
                data.negativeButtonClickListener = View.OnClickListener {
                    AnalyticsEventTracker.getInstance().trackWorkCommuteCloseClicked("back")
                }
                data.positiveButtonClickListener = View.OnClickListener {
                    AnalyticsEventTracker.getInstance().trackWorkCommuteCloseClicked("exit")
                    UiStateManager.onFinishActivity(state)
                }
            }
            WebViewScreenType.BOOKING_TOOLS -> {
                data.title = media.bookingToolsExitTitle
                data.bodyText = media.bookingToolsExitBody
                data.positiveBtnText = media.bookingToolsExitButtonText
                data.negativeBtnText = media.bookingToolsBackButtonText

                data.onOpenAction = {
                    AnalyticsEventTracker.getInstance().trackAdminToolsCloseAppears()
                }
                data.negativeButtonClickListener = View.OnClickListener {
                    AnalyticsEventTracker.getInstance().trackAdminToolsButtonClicked("back")
                }
                data.positiveButtonClickListener = View.OnClickListener {
                    AnalyticsEventTracker.getInstance().trackAdminToolsButtonClicked("exit")
                    UiStateManager.onFinishActivity(state)
                }
            }
            else -> {}
        }
        // Set for every screen type, so the sheet cannot be dismissed with the back key.
        data.backPressEnabled = false
        return data
    }

    /**
     * Unlike the exit sheet, this one uses fixed string resources rather than media texts, and it
     * shows only a positive button.
     */
    private fun buildErrorPopUp(): PopUpData {
        val data = PopUpData()
        data.titleRes = R.string.general_pop_up_dialog_order_creation_error_title
        data.bodyRes = R.string.general_pop_up_dialog_general_error_body
        data.positiveBtnTextRes = R.string.general_pop_up_dialog_general_error_cta
        data.backPressEnabled = false

        return data
    }

    /**
     * The UI pushes ride ids here to refresh the session and then reopen ride details.
     */
    fun getUserRetrySubject(): PublishSubject<Long> = userRetrySubject
    fun getRideRetrySubject(): PublishSubject<Long> = rideRetrySubject
    /**
     * The UI pushes the screen type here to start loading the page.
     */
    fun getScreenTypeState(): BehaviorSubject<WebViewScreenType> = screenTypeState

    /**
     * onBackClicked routes web view back taps into backPressSubject, so they show the exit sheet
     * rather than leaving the screen directly.
     */
    override fun createInitialState(): BookingToolsComposeState {
        return BookingToolsComposeState(
            composeWebViewState = WebViewState(
                isLoading = mutableStateOf(false),
                onBackClicked = {
                    Logger.debug("on back clicked")
                    backPressSubject.onNext(Unit)
                }
            )
        ).apply {
            // Replaces the default app bar so its back icon is a close icon.
            appBarState.value = AppBarState(
                backIcon = mutableStateOf(Icons.Default.Close))
            hardwareBackPress.value = AppBarAction.AppBarClone
        }
    }

    /**
     * Keeps the initial NONE value from starting a token request.
     */
    object ScreenSelectionFilter : Predicate<WebViewScreenType> {
        @Throws(Exception::class)
        override fun test(t: WebViewScreenType) = t != WebViewScreenType.NONE
    }

    /**
     * Reports login-in-web success only for the booking tools screen. The reported success is
     * whether a token was obtained.
     */
    object BookingToolsTokenLogger :
        Consumer<Triple<TokenState, WebViewScreenType, UserSettings>> {
        override fun accept(t: Triple<TokenState, WebViewScreenType, UserSettings>) {
            val (tokenState, screen) = t
            if (screen == WebViewScreenType.BOOKING_TOOLS) {
                AnalyticsEventTracker.getInstance().trackLoginInWebSubmit(
                    tokenState is TokenState.Data,
                    "booking_tools"
                )
            }
        }
    }

    /**
     * Flattens the nested pair from withLatestFrom into a triple so later steps can destructure
     * it.
     */
    object TokenTripleMapper :
        Function<Pair<Pair<TokenState, WebViewScreenType>, UserSettings>, Triple<TokenState, WebViewScreenType, UserSettings>> {
        @Throws(java.lang.Exception::class)
        override fun apply(t: Pair<Pair<TokenState, WebViewScreenType>, UserSettings>) : Triple<TokenState, WebViewScreenType, UserSettings> {
            return Triple(
                t.first.first,
                t.first.second,
                t.second
            )
        }
    }

    /**
     * Passes successful ride states for the ride-retry chain.
     */
    object TypeBRideFilter : Predicate<ActiveRideState> {
        @Throws(Exception::class)
        override fun test(t: ActiveRideState) = t is ActiveRideState.BranchKind
    }

    object RideEventLogger :
        Consumer<ActiveRideState> {
        override fun accept(t: ActiveRideState) {
            AnalyticsEventTracker.getInstance().trackOpenRideDetailsError()
        }
    }

    /**
     * Passes error states for the ride-retry chain.
     */
    object TypeCRideFilter : Predicate<ActiveRideState> {
        @Throws(Exception::class)
        override fun test(t: ActiveRideState) = t is ActiveRideState.Error
    }

    /**
     * The cast throws for any state other than BranchKind, so this mapper must stay behind
     * TypeBRideFilter.
     */
    object RideExtractor : Function<ActiveRideState, Ride> {
        @Throws(java.lang.Exception::class)
        override fun apply(t: ActiveRideState) = (t as ActiveRideState.BranchKind).ride
    }

    /**
     * Same check as TypeBRideFilter, used on the user-retry chain.
     */
    object TypeBRideGate : Predicate<ActiveRideState> {
        @Throws(Exception::class)
        override fun test(t: ActiveRideState) = t is ActiveRideState.BranchKind
    }

    /**
     * Must stay behind TypeBRideGate for the same cast reason as RideExtractor.
     */
    object RideExtractorB : Function<ActiveRideState, Ride> {
        @Throws(java.lang.Exception::class)
        override fun apply(t: ActiveRideState) = (t as ActiveRideState.BranchKind).ride
    }

    /**
     * Same check as TypeCRideFilter, used on the user-retry chain, which skips the error analytics
     * call.
     */
    object TypeCRideGate : Predicate<ActiveRideState> {
        @Throws(Exception::class)
        override fun test(t: ActiveRideState) = t is ActiveRideState.Error
    }

    /**
     * Drops the Unit from the back press so only screen type and settings remain.
     */
    object SettingsPairMapper : Function<Triple<Unit, WebViewScreenType, UserSettings>, Pair<WebViewScreenType, UserSettings>> {
        @Throws(Exception::class)
        override fun apply(t: Triple<Unit, WebViewScreenType, UserSettings>) = t.second to t.third
    }


    /**
     * Reports a page load each time new screen params are applied.
     */
    object ScreenParamsLogger : Consumer<BookingToolsScreenParams> {
        override fun accept(t: BookingToolsScreenParams) {
            AnalyticsEventTracker.getInstance().trackBookingToolsLoaded()
        }
    }

}
