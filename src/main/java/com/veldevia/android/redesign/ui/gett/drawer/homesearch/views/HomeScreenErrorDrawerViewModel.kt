/*
 * Turns the home-search drawer's state into the error content it shows: nothing, a categories
 * error, a no-GPS prompt or an invalid-pickup prompt. activate() builds one stream of
 * HomeScreenMode from the search sub-state and the home screen UI mode. It feeds that stream two
 * ways: into Compose, by copying a freshly built ErrorScreenState into the single
 * errorScreenState, and into LiveData for the XML drawer. Button clicks from either UI go into
 * three subjects, and subscriptions made in activate turn them into a location permission or
 * settings request, a pickup edit, or a categories reload. Nothing flows until activate() runs,
 * and every subscription is registered through addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.HighlightMode
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.veldevia.gettdesign.R
import com.google.android.gms.common.api.Status
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.ErrorScreenState
import unnamed.ErrorTitleParams
import unnamed.GettFlow
import unnamed.HomeSearchDrawerNavigator
import unnamed.IllustrationState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.NoGpsTexts
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Function
import unnamed.ScreenAction
import unnamed.ScreenHelper
import unnamed.SlideState
import unnamed.TransportState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate

/**
 * gettFlow is read only during construction, to pick out the three collaborators below.
 * locationRepository is kept for the permission status and for the settings result callback.
 */
class HomeScreenErrorDrawerViewModel(
    gettFlow: GettFlow,
    private val locationRepository: LocationRepository
) : BaseDrawerViewModel() {

    /**
     * The one state object the Compose drawer reads. activate never replaces it; it only writes
     * into its MutableState fields. screenHeight is measured once, here, and also serves as the
     * XML drawer's peek size. isVisible starts false, so nothing shows before the first mode
     * arrives.
     */
    val errorScreenState = ErrorScreenState(
        isVisible = mutableStateOf(false),
        screenHeight = mutableFloatStateOf(
            ScreenHelper.getDrawerContentHeight(
                GettApplication.getContext(), true
            )
        )
    )

    /**
     * Supplies the search sub-state and the isHomeScreen flags, and receives the focus requests
     * and order actions triggered by the pickup buttons.
     */
    private val uiModeSource: HomeSearchDrawerNavigator = gettFlow.orderParams.searchDrawer

    private val homeSearchRepository = gettFlow.actionProcessor

    private val gettStateHolder: OrderTriggerSender = gettFlow.orderStateInteractor

    /**
     * Carries the no-GPS secondary button and the XML enable-location click. After throttling,
     * each emission becomes one location permission request or one location settings request.
     */
    private val generalActionSubject = PublishSubject.create<Unit>()
    /**
     * Every Compose button here emits true, and only true is tracked by EnterManuallyClickHandler.
     * The XML drawer may push either value.
     */
    private val enterPickupSubject = PublishSubject.create<Boolean>()
    /**
     * Carries the retry buttons of both categories error screens. Each click, after throttling,
     * reloads categories.
     */
    private val retrySubject = PublishSubject.create<Unit>()

    /**
     * The internal mode derived in activate. It becomes a UiMode for the XML drawer and an
     * ErrorScreenState for Compose. Only NoGps and Gone count as repeats of their own kind (see
     * ModeSameKindComparator).
     */
    sealed class HomeScreenMode {
        data class NoGps(
            val manualButtonText: String,
            val confirmButtonText: String,
            val title: String,
            val media: NoGpsTexts
        ) : HomeScreenMode()

        // Carries the same text bundle as NoGps, but the screen reads its pickup-error fields
        // instead.
        data class PickupInvalid(val media: NoGpsTexts) : HomeScreenMode()

        data object Gone : HomeScreenMode() {
            override fun toString() = "Gone"
        }

        data object CategoriesError : HomeScreenMode() {
            override fun toString() = "CategoriesError"
        }

        data object CategoriesInternalError : HomeScreenMode() {
            override fun toString() = "CategoriesInternalError"
        }
    }

    /**
     * What the classic XML drawer (HomeScreenErrorDrawerView) shows: nothing, the categories
     * error (general or network), the no-GPS screen with its texts, or the invalid-pickup screen.
     */
    sealed class UiMode {
        data object Hidden : UiMode()
        data object NoCategories : UiMode()
        data object NetworkError : UiMode()
        data class NoGps(val title: String, val description: String, val buttonText: String) : UiMode()
        data object PickupInvalid : UiMode()
    }

    /**
     * The location settings check the XML drawer asks its activity for, and where the answer goes.
     */
    data class LocationSettingsParams(
        val settingsRequest: LocationSettingsRequest,
        val resultListener: OnCompleteListener<LocationSettingsResponse>
    )

    // The streams of the XML drawer; its clicks go into the same subjects as the Compose buttons'.
    private val uiModeChanges = MutableLiveData<UiMode>()
    private val locationPermissionRequests = SingleTriggerLiveData<Unit>()
    private val locationSettingsRequests = SingleTriggerLiveData<LocationSettingsParams>()
    /**
     * Fed by peekToAlphaFlow with the isHomeScreen flag while a mode other than Gone is active.
     */
    private val drawerOnPeekChanges = MutableLiveData<Boolean>()
    /**
     * Receives screenHeight truncated to Int each time a mode other than Gone arrives.
     */
    private val drawerPeekSizeChanges = MutableLiveData<Int>()
    /**
     * Receives each distinct slide offset while a mode other than Gone is active.
     */
    private val drawerSlideChanges = MutableLiveData<Float>()

    /**
     * These getters expose the mutable backing fields as read-only LiveData, so only this class
     * can post to them.
     */
    fun uiModeChanges(): LiveData<UiMode> = uiModeChanges
    fun locationPermissionRequests(): LiveData<Unit> = locationPermissionRequests
    fun locationSettingsRequests(): LiveData<LocationSettingsParams> = locationSettingsRequests
    fun drawerOnPeekChanges(): LiveData<Boolean> = drawerOnPeekChanges
    fun drawerPeekSizeChanges(): LiveData<Int> = drawerPeekSizeChanges
    fun drawerSlideChanges(): LiveData<Float> = drawerSlideChanges

    /** The enable-location button (the Compose no-GPS screen's secondary button). */
    fun enableLocationClicks(): PublishSubject<Unit> = generalActionSubject

    /** The manual address buttons; true from the no-GPS screen (tracked as entering manually). */
    fun enterDestinationClicks(): PublishSubject<Boolean> = enterPickupSubject

    /**
     * Compose retry buttons push into this same subject, so a retry is handled the same way
     * whichever UI sent it.
     */
    fun retryClicks(): PublishSubject<Unit> = retrySubject

    /**
     * The names cross over: CategoriesError becomes NetworkError and CategoriesInternalError
     * becomes NoCategories. NoGps passes the title, subtitle and call-to-action texts from its
     * media bundle; the other three NoGps fields are not carried over.
     */
    private fun HomeScreenMode.toUiMode(): UiMode = when (this) {
        is HomeScreenMode.NoGps -> UiMode.NoGps(media.noGpsTitle, media.noGpsSubtitle, media.noGpsCta)
        is HomeScreenMode.PickupInvalid -> UiMode.PickupInvalid
        HomeScreenMode.CategoriesError -> UiMode.NetworkError
        HomeScreenMode.CategoriesInternalError -> UiMode.NoCategories
        HomeScreenMode.Gone -> UiMode.Hidden
    }

    /**
     * Hands a location request to the XML drawer while it observes; false when it does not (the
     * Compose host then performs the action).
     */
    private fun requestLocationFromDrawer(action: ScreenAction): Boolean = when (action) {
        is ScreenAction.RequestLocationPermission ->
            locationPermissionRequests.hasActiveObservers().also { if (it) locationPermissionRequests.postValue(Unit) }
        is ScreenAction.RequestLocationResolution ->
            locationSettingsRequests.hasActiveObservers().also {
                // also returns the observer flag unchanged, so posting is a side effect. The
                // result says only whether the drawer received the request.
                if (it) {
                    // The request asks for high-accuracy updates at LOCATION_INTERVAL_MILLIS and
                    // sets setAlwaysShow(true). The listener passes only task.isSuccessful on to
                    // locationRepository.
                    locationSettingsRequests.postValue(
                        LocationSettingsParams(
                            LocationSettingsRequest.Builder()
                                .addLocationRequest(
                                    LocationRequest.Builder(LOCATION_INTERVAL_MILLIS)
                                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                        .build()
                                )
                                .setAlwaysShow(true)
                                .build()
                        ) { task -> locationRepository.onLocationSettingsResult(task.isSuccessful) }
                    )
                }
            }
        else -> false
    }

    /**
     * Pairs the status to resolve with the isSystem flag. isSystem is a var, but the shown code
     * only reads it.
     */
    data class ResolutionStatus(
        val status: Status?,
        var isSystem: Boolean
    )


    /**
     * Must run before any stream works: the subjects and LiveData above carry nothing until these
     * subscriptions exist.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")

        /**
         * When the sub-state is not the home screen, the result is Gone whatever the UI mode is.
         * Otherwise the UI mode picks an inner stream. switchMap drops the previous inner stream
         * each time the sub-state flips. Example: on the home screen with PICKUP_INVALID, each new
         * media bundle yields PickupInvalid(media); leaving the home screen yields Gone at once.
         */
        val homeScreenMode = uiModeSource.getHomeSearchSubState()
            .map(IsHomeScreenMapper())
            .switchMap { isHomeScreen ->
                if (isHomeScreen) {
                    homeSearchRepository.getHomeScreenUiModeFlow().switchMap(
                        UiModeToStateMapper(this)
                    )
                } else {
                    Observable.just(HomeScreenMode.Gone)
                }
            }
            .distinctUntilChanged(ModeSameKindComparator())
            .shareInScope()

        /**
         * postValue hands the value to the main thread, and when several modes are posted before
         * it runs, the XML drawer sees only the last one.
         */
        addDisposable(
            homeScreenMode.subscribe { mode ->
                uiModeChanges.postValue(mode.toUiMode())
                // The error view fills the drawer's content height (as errorScreenState).
                if (mode !is HomeScreenMode.Gone) {
                    // After a Gone, the last posted peek size stays in place. Example: a
                    // screenHeight of 612.8f is posted as 612, because toInt truncates.
                    drawerPeekSizeChanges.postValue(errorScreenState.screenHeight.value.toInt())
                }
            }
        )

        /**
         * Gone becomes a state with only isVisible set to false. Copying it hides the screen and
         * resets every other copied field to that state's defaults.
         */
        val fullErrorModel = homeScreenMode
            .filter(IsGoneStateFilter())
            .map(DefaultScreenStateMapper())
            .shareInScope()

        /**
         * The tracker runs once per model built. Because consecutive NoGps modes are dropped
         * upstream, it fires once each time the mode enters NoGps, and the texts shown come from
         * that first NoGps value.
         */
        val noGpsModel = homeScreenMode
            .filter(IsNoGpsModeFilter())
            .map(NoGpsModeCaster())
            .map { params ->
                ErrorScreenState(
                    isNewDesign = mutableStateOf(true),
                    topImage = mutableStateOf(
                        IllustrationState(
                            imageRes = R.drawable.ic_operation_gps_location,
                            imageWidth = 36.dp,
                            imageHeight = 36.dp
                        )
                    ),
                    topTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Simple(params.media.noGpsTitle),
                            state = HighlightMode.Highlighted,
                            maxLines = 2
                        )
                    ),
                    middleTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Simple(params.media.noGpsSubtitle),
                            state = HighlightMode.Highlighted,
                            maxLines = 2
                        )
                    ),
                    primaryButton = mutableStateOf(
                        CtaButtonState.build(
                            type = CtaButtonType.Primary,
                            text = NativeText.Simple(params.media.noGpsPickupFieldHint),
                        ) {
                            // The true value marks entry from an error screen, so this click is
                            // tracked as entering the address manually.
                            enterPickupSubject.onNext(true)
                        }
                    ),
                    secondaryButton = mutableStateOf(
                        CtaButtonState.build(
                            type = CtaButtonType.SecondaryOutline,
                            text = NativeText.Simple(params.media.noGpsCta),
                        ) {
                            // This button goes through the permission-status lookup below, not
                            // straight to a request.
                            generalActionSubject.onNext(Unit)
                        }
                    )
                )
            }
            .doOnNext(ErrorShownTracker())
            .shareInScope()

        /**
         * Uses the same illustration as no-GPS, but the pickup-error texts. secondaryButton is set
         * to null explicitly, so copying this state clears a button left over from an earlier
         * state. ErrorShownTracker is not called on this path.
         */
        val pickupInvalidModel = homeScreenMode
            .filter(IsPickupInvalidFilter())
            .map(PickupInvalidMediaMapper())
            .map { media: NoGpsTexts ->
                ErrorScreenState(
                    isNewDesign = mutableStateOf(true),
                    topImage = mutableStateOf(
                        IllustrationState(
                            imageRes = R.drawable.ic_operation_gps_location,
                            imageWidth = 36.dp,
                            imageHeight = 36.dp
                        )
                    ),
                    topTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Simple(media.pickupErrorTitle),
                            state = HighlightMode.Highlighted,
                            maxLines = 2
                        )
                    ),
                    middleTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Simple(media.pickupErrorSubtitle),
                            state = HighlightMode.Highlighted,
                            maxLines = 2
                        )
                    ),
                    primaryButton = mutableStateOf(
                        CtaButtonState.build(
                            type = CtaButtonType.Primary,
                            text = NativeText.Simple(media.pickupFieldHint),
                        ) {
                            enterPickupSubject.onNext(true)
                        }
                    ),
                    secondaryButton = mutableStateOf(null)
                )
            }
            .shareInScope()

        /**
         * Old design, with the broken illustration and the network-error strings. The only button
         * is retry. primaryButton is not set, so it takes ErrorScreenState's default when this
         * state is copied.
         */
        val categoriesErrorModel = homeScreenMode
            .filter(IsCategoriesErrorFilter())
            .map(CategoriesErrorCaster())
            .map {
                ErrorScreenState(
                    isNewDesign = mutableStateOf(false),
                    topImage = mutableStateOf(
                        IllustrationState(
                            imageRes = R.drawable.illustration_generic_broken_error,
                            imageWidth = 98.dp,
                            imageHeight = 196.dp
                        )
                    ),
                    topTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_network_error_title),
                            state = HighlightMode.Highlighted
                        )
                    ),
                    middleTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_network_error_body),
                            state = HighlightMode.Normal
                        )
                    ),
                    secondaryButton = mutableStateOf(
                        CtaButtonState.build(
                            type = CtaButtonType.SecondaryOutline,
                            text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_network_error_cta),
                        ) {
                            retrySubject.onNext(Unit)
                        }
                    )
                )
            }
            .shareInScope()

        /**
         * Same layout as the network error, but with the general-error strings. It is reached when
         * the categories response is an Error whose isInternal is true.
         */
        val categoriesInternalErrorModel = homeScreenMode
            .filter(IsCategoriesInternalErrorFilter())
            .map(CategoriesInternalErrorCaster())
            .map {
                ErrorScreenState(
                    isNewDesign = mutableStateOf(false),
                    topImage = mutableStateOf(
                        IllustrationState(
                            imageRes = R.drawable.illustration_generic_broken_error,
                            imageWidth = 98.dp,
                            imageHeight = 196.dp
                        )
                    ),
                    topTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_general_error_title),
                            state = HighlightMode.Highlighted
                        )
                    ),
                    middleTitle = mutableStateOf(
                        ErrorTitleParams(
                            text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_general_error_body),
                            state = HighlightMode.Normal
                        )
                    ),
                    secondaryButton = mutableStateOf(
                        CtaButtonState.build(
                            type = CtaButtonType.SecondaryOutline,
                            text = NativeText.Resource(com.veldevia.android.R.string.general_pop_up_dialog_general_error_cta),
                        ) {
                            retrySubject.onNext(Unit)
                        }
                    )
                )
            }
            .shareInScope()

        /**
         * The four filters are mutually exclusive, so each mode makes at most one of these sources
         * emit.
         */
        val errorScreenStateUpdates = Observable.merge(
            categoriesErrorModel,
            categoriesInternalErrorModel,
            noGpsModel,
            pickupInvalidModel
        ).shareInScope()

        /**
         * Gone maps to never(), and switchMap then disposes the running isHomeScreen subscription,
         * so peek updates stop while Gone. distinctUntilChanged on the Boolean keeps that
         * subscription alive across a change between two modes other than Gone. Example:
         * isHomeScreen true posts true to drawerOnPeekChanges and emits alpha 0f; false emits 1f.
         */
        val peekToAlphaFlow = homeScreenMode
            .map(IsGoneStateMapper())
            .distinctUntilChanged()
            .switchMap {
                if (it) {
                    Observable.never()
                } else {
                    uiModeSource.isHomeScreen().map(IdentityBooleanMapper())
                }
            }
            .doOnNext { isOnPeek -> drawerOnPeekChanges.postValue(isOnPeek) }
            .map(PeekToAlphaMapper())
            .shareInScope()

        /**
         * Uses the same Gone gating as the peek flow, but over the repository's slide state. The
         * second distinctUntilChanged keeps a repeated offset from being posted to the XML drawer
         * again.
         */
        val slideOffsetFlow = homeScreenMode
            .map(IsGoneStateFlagMapper())
            .distinctUntilChanged()
            .switchMap { isGone ->
                if (isGone) {
                    Observable.never()
                } else {
                    homeSearchRepository
                        .observeSlideState()
                        .map(DataToFloatMapper())
                }
            }
            .distinctUntilChanged()
            .doOnNext { slide -> drawerSlideChanges.postValue(slide) }
            .shareInScope()

        /**
         * Both flows write the same slideValue, so whichever emitted last wins.
         * distinctUntilChanged drops a value equal to the previous one even when it comes from the
         * other flow. Example: slide 1f followed by alpha 1f gives one write.
         */
        val fullModelSlideOffsetFlow = Observable.merge(
            slideOffsetFlow, peekToAlphaFlow
        )
            .distinctUntilChanged()
            .shareInScope()

        addDisposable(
            fullModelSlideOffsetFlow
                .subscribe {
                    // This is the only writer of slideValue; the state copy below does not touch
                    // it.
                    errorScreenState.slideValue.value = it
                }
        )

        // Always show any state
        addDisposable(
            Observable.merge(
                errorScreenStateUpdates, fullErrorModel
            )
                .subscribe {
                    // Each field is copied into the existing errorScreenState, so holders of its
                    // MutableState instances see the change. Every field except screenHeight and
                    // slideValue is overwritten with the emitted state's value.
                    Logger.log("errorScreenState show - $it")
                    errorScreenState.isVisible.value = it.isVisible.value
                    errorScreenState.isNewDesign.value = it.isNewDesign.value
                    errorScreenState.topImage.value = it.topImage.value
                    errorScreenState.topTitle.value = it.topTitle.value
                    errorScreenState.middleTitle.value = it.middleTitle.value
                    errorScreenState.primaryButton.value = it.primaryButton.value
                    errorScreenState.secondaryButton.value = it.secondaryButton.value
                }
        )


        /**
         * withLatestFrom drops clicks until permissionStatus has emitted at least once. Example:
         * if the latest status is ResolutionDisabled with status S, the click becomes a resolution
         * request for S; any other status becomes a permission request. The XML drawer takes the
         * request if it is observing; otherwise composeState performs it.
         */
        addDisposable(
            generalActionSubject.throttleOnClick()
                .withLatestFrom(locationRepository.permissionStatus)
                .map(PairToResolutionStatusMapper())
                .map(ResolutionStatusToTriggerMapper())
                .subscribe { if (!requestLocationFromDrawer(it)) composeState.performGeneralAction(it) }
        )

        /**
         * The doOnNext steps run before the subscriber for each click. Tracking therefore happens
         * first, then the pickup focus request, then the PICKUP_ADDRESS_EDIT action.
         */
        addDisposable(
            enterPickupSubject.throttleOnClick()
                .doOnNext(EnterManuallyClickHandler())
                .doOnNext {
                    uiModeSource.requestSearchFocus(SearchScreenFocus.Pickup)
                }
                .subscribe {
                    Logger.log("enterPickup clicked")
                    uiModeSource.handleAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
                }
        )

        /**
         * Tracking runs before the reload. While the UI mode stays CATEGORIES_ERROR, the new
         * response comes back into homeScreenMode through getResponseFlow.
         */
        addDisposable(
            retrySubject.throttleOnClick()
                .doOnNext(RetryClickHandler())
                .subscribe {
                    Logger.log("retryClicked clicked")
                    gettStateHolder.triggerCategoriesApi()
                }
        )
    }

    private companion object {
        /** The location updates the settings check asks for: every 10 s, high accuracy. */
        const val LOCATION_INTERVAL_MILLIS = 10_000L
    }

    /**
     * Holds the view model so it can reach that model's private fields. Each UI mode selects an
     * inner stream, and any mode not listed below yields a single Gone.
     */
    private class UiModeToStateMapper(private val model: HomeScreenErrorDrawerViewModel) :
        Function<OrderEnums.HomeScreenUiMode, ObservableSource<out HomeScreenMode>> {
        override fun apply(t: OrderEnums.HomeScreenUiMode): ObservableSource<out HomeScreenMode> {
            return when (t) {
                // Every categories response becomes one of the two categories modes, including a
                // state that is not an Error.
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> {
                    model.gettStateHolder
                        .getResponseFlow().map(CategoriesResponseToModeMapper())
                }

                // distinctUntilChanged on the quadruple means a BookingState update that leaves
                // the four no-GPS fields unchanged emits nothing.
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> {
                    model.homeSearchRepository
                        .observeOrderMedia()
                        .map(MediaToQuadrupleMapper()).distinctUntilChanged()
                        .map(QuadrupleToNoGpsModeMapper())
                }

                // PickupInvalid is a data class, so distinctUntilChanged compares it by its media
                // bundle.
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID -> {
                    model.homeSearchRepository
                        .observeOrderMedia()
                        .map(MediaToPickupInvalidModeMapper())
                        .distinctUntilChanged()
                }

                else -> Observable.just(HomeScreenMode.Gone)
            }
        }

        /**
         * Packs the four no-GPS fields into one value so that the distinctUntilChanged that
         * follows compares them together.
         */
        private class MediaToQuadrupleMapper :
            Function<BookingState, Quadruple<String, String, String, NoGpsTexts>> {
            override fun apply(t: BookingState)
                    : Quadruple<String, String, String, NoGpsTexts> {
                return Quadruple(
                    t.noGpsData.manualButtonText,
                    t.noGpsData.confirmButtonText,
                    t.noGpsData.title,
                    t.noGpsData.media
                )
            }
        }

        private class QuadrupleToNoGpsModeMapper
            : Function<Quadruple<String, String, String, NoGpsTexts>, HomeScreenMode.NoGps> {
            override fun apply(t: Quadruple<String, String, String, NoGpsTexts>): HomeScreenMode.NoGps {
                // The destructuring order matches the order in which MediaToQuadrupleMapper packs
                // the fields.
                val (manualButtonText, confirmButtonText, title, media) = t
                return HomeScreenMode.NoGps(
                    manualButtonText,
                    confirmButtonText,
                    title,
                    media
                )
            }
        }

        private class CategoriesResponseToModeMapper
            : Function<TransportState, HomeScreenMode> {
            override fun apply(t: TransportState): HomeScreenMode {
                val r = t
                // Error with isInternal true gives CategoriesInternalError. Error with isInternal
                // false, and any state that is not an Error, give CategoriesError.
                if (r is TransportState.Error) {
                    return if (r.isInternal) {
                        HomeScreenMode.CategoriesInternalError
                    } else {
                        HomeScreenMode.CategoriesError
                    }
                }
                return HomeScreenMode.CategoriesError
            }
        }

        private class MediaToPickupInvalidModeMapper
            : Function<BookingState, HomeScreenMode.PickupInvalid> {
            override fun apply(t: BookingState): HomeScreenMode.PickupInvalid {
                return HomeScreenMode.PickupInvalid(
                    t.noGpsData.media
                )
            }
        }
    }

    /**
     * Reduces a slide state to its slideValue, which becomes both the XML slide offset and the
     * Compose slideValue.
     */
    private class DataToFloatMapper : Function<SlideState, Float> {
        override fun apply(t: SlideState): Float = t.slideValue
    }

    /**
     * Gives the Gone flag the slide flow uses to stop or restart its slide-state subscription.
     */
    private class IsGoneStateFlagMapper : Function<HomeScreenMode, Boolean> {
        override fun apply(t: HomeScreenMode) = t is HomeScreenMode.Gone
    }


    /**
     * true means the drawer is on peek: 0f while on peek, 1f otherwise.
     */
    private class PeekToAlphaMapper : Function<Boolean, Float> {
        override fun apply(it: Boolean) = if (it) 0f else 1f
    }

    private class IsHomeScreenMapper : Function<GettStates.HomeSearchSubStates, Boolean> {
        override fun apply(it: GettStates.HomeSearchSubStates) = it.isHomeScreen()
    }

    /**
     * Gives the Gone flag the peek flow uses to stop or restart its isHomeScreen subscription.
     */
    private class IsGoneStateMapper : Function<HomeScreenMode, Boolean> {
        override fun apply(it: HomeScreenMode) = it is HomeScreenMode.Gone
    }

    private class IdentityBooleanMapper : Function<Boolean, Boolean> {
        override fun apply(it: Boolean) = it
    }

    /**
     * Returning true marks the later mode as a repeat, and distinctUntilChanged drops it. Example:
     * NoGps(A) then NoGps(B) drops B, but CategoriesError followed by CategoriesError passes both
     * and rebuilds the screen.
     */
    private class ModeSameKindComparator : BiPredicate<HomeScreenMode, HomeScreenMode> {

        override fun test(
            t: HomeScreenMode,
            u: HomeScreenMode
        ): Boolean {
            return (t is HomeScreenMode.NoGps && u is HomeScreenMode.NoGps
                    || (t is HomeScreenMode.Gone && u is HomeScreenMode.Gone))
        }
    }

    private class IsCategoriesErrorFilter : Predicate<HomeScreenMode> {
        override fun test(
            t: HomeScreenMode
        ): Boolean {
            return t is HomeScreenMode.CategoriesError
        }
    }

    /**
     * Precondition: it is used only after IsCategoriesErrorFilter; any other mode would throw
     * ClassCastException.
     */
    private class CategoriesErrorCaster
        : Function<HomeScreenMode, HomeScreenMode.CategoriesError> {
        override fun apply(t: HomeScreenMode): HomeScreenMode.CategoriesError {
            return t as HomeScreenMode.CategoriesError
        }
    }

    private class IsCategoriesInternalErrorFilter : Predicate<HomeScreenMode> {
        override fun test(
            t: HomeScreenMode
        ): Boolean {
            return t is HomeScreenMode.CategoriesInternalError
        }
    }

    private class CategoriesInternalErrorCaster
        : Function<HomeScreenMode, HomeScreenMode.CategoriesInternalError> {
        override fun apply(t: HomeScreenMode): HomeScreenMode.CategoriesInternalError {
            // Precondition: it is used only after IsCategoriesInternalErrorFilter; any other mode
            // would throw ClassCastException.
            return t as HomeScreenMode.CategoriesInternalError
        }
    }

    private class IsGoneStateFilter : Predicate<HomeScreenMode> {
        override fun test(
            t: HomeScreenMode
        ): Boolean {
            return t is HomeScreenMode.Gone
        }
    }

    /**
     * Ignores its input; the only information it carries is that the mode was Gone.
     */
    private class DefaultScreenStateMapper : Function<HomeScreenMode, ErrorScreenState> {
        override fun apply(it: HomeScreenMode): ErrorScreenState =
            ErrorScreenState(
                isVisible = mutableStateOf(false)
            )
    }

    private class IsNoGpsModeFilter : Predicate<HomeScreenMode> {
        override fun test(
            t: HomeScreenMode
        ): Boolean {
            return t is HomeScreenMode.NoGps
        }
    }

    private class NoGpsModeCaster
        : Function<HomeScreenMode, HomeScreenMode.NoGps> {
        override fun apply(t: HomeScreenMode): HomeScreenMode.NoGps {
            // Precondition: it is used only after IsNoGpsModeFilter; any other mode would throw
            // ClassCastException.
            return t as HomeScreenMode.NoGps
        }
    }

    private class IsPickupInvalidFilter : Predicate<HomeScreenMode> {
        override fun test(
            t: HomeScreenMode
        ): Boolean {
            return t is HomeScreenMode.PickupInvalid
        }
    }

    private class PickupInvalidMediaMapper
        : Function<HomeScreenMode, NoGpsTexts> {
        override fun apply(t: HomeScreenMode): NoGpsTexts {
            // Precondition: it is used only after IsPickupInvalidFilter; any other mode would
            // throw ClassCastException.
            return (t as HomeScreenMode.PickupInvalid).media
        }
    }

    private class EnterManuallyClickHandler : Consumer<Boolean> {
        override fun accept(value: Boolean) {
            // A false value passes through untracked but still requests pickup focus and the edit
            // action.
            if (value) {
                AnalyticsEventTracker.getInstance().trackHomeNoGpsButtonClicked(
                    "enter_manually"
                )
            }
        }
    }

    private class PairToResolutionStatusMapper()
        : Function<Pair<Unit, LocationRepository.UiStateItem>, ResolutionStatus> {
        override fun apply(t: Pair<Unit, LocationRepository.UiStateItem>): ResolutionStatus {
            // Only a disabled resolution carries a status; every other permission state gives
            // null. isSystem is always false for statuses built here.
            return ResolutionStatus((t.second as? LocationRepository.UiStateItem.ResolutionDisabled)?.status, false)
        }
    }

    private class ResolutionStatusToTriggerMapper : Function<ResolutionStatus, ScreenAction> {
        override fun apply(resolutionStatus: ResolutionStatus): ScreenAction {
            // A null status requests the location permission. A non-null status requests
            // resolution of that status with request code 60000.
            return resolutionStatus.status?.let {
                ScreenAction.RequestLocationResolution(
                    status = it,
                    requestCode = 60000,
                    isSystem = resolutionStatus.isSystem
                )
            } ?: ScreenAction.RequestLocationPermission(isUser = false)
        }
    }

    /**
     * Attached only to the no-GPS models. It ignores the state's contents and tracks one no-GPS
     * error per model built.
     */
    class ErrorShownTracker : Consumer<ErrorScreenState> {
        override fun accept(it: ErrorScreenState) {
            AnalyticsEventTracker.getInstance().trackHomeNoGpsError()
        }
    }

    /**
     * Runs before triggerCategoriesApi, so each throttled retry is tracked once.
     */
    private class RetryClickHandler : Consumer<Unit> {
        override fun accept(t: Unit) {
            AnalyticsEventTracker.getInstance().trackHomeCategoriesRetryClicked()
        }
    }
}
