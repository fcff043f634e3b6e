/*
 * Builds the route rows of the ride drawer and handles the actions started from them. In activate,
 * the ride state, the current ride and the user settings streams are combined into pickup,
 * destination and stop rows, and each row goes both to LiveData for the XML drawer and to the
 * Compose route container state. User actions enter through private subjects. A chosen destination
 * is sent to the repository, and its answer becomes an error toast, a fixed-price dialog or
 * nothing. The fixed-price dialog can lead to an opt-out request, to a more-info sheet that
 * reopens it, or to a destination edit that loops back as a new destination. Nothing flows until
 * activate has run, because it wires every subscription into the base class's disposables.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.PricePopupOpenSource
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.DialogState
import unnamed.PassengerEntityState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.route.compose.DestinationParams
import com.veldevia.android.redesign.ui.route.compose.PickupParams
import com.veldevia.android.redesign.ui.route.compose.RouteContainerViewState
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepTextStyle
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactClickType
import com.veldevia.android.redesign.utils.ContactHelper
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import unnamed.AccessibilityParams
import unnamed.ActivityEffect
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.ContactClickData
import unnamed.DateFormatUtils
import unnamed.DialogLifecycleListener
import unnamed.DrawerSheetHandleListener
import unnamed.GeocodeAddressFormatter
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.RideFlowDrawerNavigator
import unnamed.RideOrderRepository
import unnamed.RideState
import unnamed.CombineHelper as RxCombiner
import unnamed.ScreenAction
import unnamed.UpdateDestinationResult
import unnamed.UserSessionManager

/**
 * The drawer navigator and the ride state interactor are read from gettFlow once, at construction.
 * The navigator's rideState and destinationEta streams then feed most pipelines in activate.
 */
class RouteInfoDrawerViewModel(
    private val userManagementRepository: UserSessionManager,
    private val rideRepository: RideOrderRepository,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    private val rideFlowNavigator: RideFlowDrawerNavigator = gettFlow.orderParams.rideDrawer

    private val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor

    /**
     * The Compose view of the route. Each pipeline in activate writes the same row here that it
     * posts to the matching LiveData, so the XML and Compose hosts show identical values.
     */
    private val routeContainerState = RouteContainerViewState(mutableStateOf(true))
    /**
     * Starts as false, so the destination combineLatest in activate can emit without waiting for
     * it. Its value reaches isDestinationEditable as lockAddDestination, where true turns editing
     * off before any other check.
     */
    private val visibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Carries a destination the user picked. The edit-search callback pushes into it, and so does
     * the XML drawer through newDestination. Activate turns each value into an update request for
     * the current ride.
     */
    private val destinationClickSubject = PublishSubject.create<Geocode>()

    /**
     * Fired when the more-info sheet closes. Activate debounces it and reopens the fixed-price
     * dialog for the latest ride.
     */
    private val refreshSubject = PublishSubject.create<Unit>()
    /**
     * Fired by the fixed-price dialog's opt-out path in showFixPriceForRide. Activate sends an
     * opt-out request for the current ride.
     */
    private val dismissFixPriceSubject = PublishSubject.create<Unit>()
    /**
     * Fired when a destination edit goes ahead, either directly or after the confirmation popup.
     * Activate opens the edit-search screen for it.
     */
    private val fixPriceEditSubject = PublishSubject.create<Unit>()

    /**
     * Carries a tapped contact and which row it came from. Activate turns each value into a
     * contact dialog.
     */
    private val contactClickSubject = PublishSubject.create<ContactClickData>()

    /**
     * The streams of the classic XML drawer (RouteInfoDrawerView): the rows it draws, and the
     * dialogs and the call it shows itself. An event goes to the XML drawer while it observes;
     * otherwise the Compose host shows it as before. Its new destination, the fixed price it
     * accepted and its close request come back through the subjects below.
     */
    val pickupParams = MutableLiveData<PickupParams>()
    val destinationParams = MutableLiveData<DestinationParams>()
    val stopPoints = MutableLiveData<List<RouteStepState>>()
    /**
     * Posted by onDestinationEditClicked. While the XML drawer observes it, the drawer takes over
     * the confirmation popup that showDestinationEtaDialog would otherwise show.
     */
    val destinationsClicked = SingleTriggerLiveData<DestinationsClickedParams>()
    val destinationsApiUpdate = SingleTriggerLiveData<DestinationsApiUpdateParams>()
    /**
     * Fed by the debounced refresh in activate. It carries the whole ride, so the XML drawer reads
     * the fixed price from it.
     */
    val showFixPrice = SingleTriggerLiveData<Ride>()
    /**
     * Fed by the contact dialog's call button. When nobody observes it, the Compose host dials
     * through ScreenAction.PhoneDial instead.
     */
    val callPhone = SingleTriggerLiveData<String>()
    /**
     * The getter returns the same private subject. A geocode pushed here therefore takes exactly
     * the path of one picked in the edit search, including throttling and screen masking.
     */
    val newDestination: PublishSubject<Geocode> get() = destinationClickSubject
    val fixPriceAccepted: PublishSubject<Unit> = PublishSubject.create()
    val closeRequested: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Holds the values showDestinationEtaDialog would use, so the XML drawer can run the same
     * confirmation check.
     */
    data class DestinationsClickedParams(
        val ride: Ride,
        val userSettings: UserSettings,
        val inRideState: RideState,
    )

    /**
     * The answer to a destination update for the XML drawer: the server's error, the new fixed
     * price to confirm, or an update without anything to show.
     */
    sealed class DestinationsApiUpdateParams {
        data class ShowError(val message: String) : DestinationsApiUpdateParams()
        data class ShowFixPrice(val ride: Ride, val fixPrice: FixPriceEntity) : DestinationsApiUpdateParams()
        // This is also the result when the server reports an error without a message, because
        // activate maps that case to None.
        data object Updated : DestinationsApiUpdateParams()
    }

    /**
     * Hands [value] to the XML drawer when it observes this stream; false when it does not.
     */
    private fun <T> MutableLiveData<T>.postIfObserved(value: T): Boolean =
        hasActiveObservers().also { observed -> if (observed) postValue(value) }

    /**
     * Exposes the facade built from gettFlow.rideStateInteractor at construction. The same
     * instance is returned on each call.
     */
    fun getOrderFlowFacade(): OrderFlowFacade = orderFlowFacade

    fun getRideFlowNavigator(): RideFlowDrawerNavigator = rideFlowNavigator

    fun getComposeState(): RouteContainerViewState = this.routeContainerState

    /**
     * The Compose-side outcome of a destination update. Activate maps each case one to one onto
     * DestinationsApiUpdateParams and uses handleBottomParams only when the XML drawer is not
     * observing.
     */
    sealed class RouteInfoState {
        data class Error(val message: String) : RouteInfoState()
        data class FixPriceDialog(val ride: Ride, val fixPriceEntity: FixPriceEntity) : RouteInfoState()
        data object None : RouteInfoState()
    }

    /**
     * Every pipeline ends in a subscribe that is handed to addDisposable. User settings always
     * join through withLatestFrom. A settings change alone never rebuilds a row, and no row is
     * produced until the settings stream has emitted at least once.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")

        // Pickup ETA inputs. The ETA is visible only in DriverOnTheWay or DriverArriving with a
        // positive etaInSec. For example, etaInSec 150 in DriverArriving gives visible, minutes
        // "2", and the live animation, because 2 is below 3.
        val observePickupEta = RxCombiner.combinePair(
            rideFlowNavigator.rideState,
            userManagementRepository.rideEntityStream()
        )
            .withLatestFrom(
                userManagementRepository.userSettingsStream()
            )
            .map { (rideStateAndRide, userSettings) ->
                Triple(rideStateAndRide.first, rideStateAndRide.second, userSettings)
            }
            .map { (inRideState, ride, userSettings) ->
                val isEtaVisible = isRideEtaVisible(ride, inRideState)
                // Computed even when the ETA is hidden. buildPickupParams ignores it unless
                // isEtaVisible is true.
                val etaRideMinutes = formatEtaMinutes(ride.etaInSec)
                // Falls back to an empty string when the settings have no driver info or no route
                // section.
                val subtitleEta = userSettings.driverInfoSettings?.routeSection?.pickupEta ?: ""
                val needShowEtaAnimation = isEtaShownAnimation(isEtaVisible, ride)
                PickupEtaParams(
                    isEtaVisible,
                    etaRideMinutes,
                    subtitleEta,
                    needShowEtaAnimation
                )
            }

        // The shared ETA stream is paired with the ride again, because buildPickupParams needs
        // both the ride's address and contact and the ETA values.
        addDisposable(
            RxCombiner.combinePair(
                observePickupEta.shareInScope(),
                userManagementRepository.rideEntityStream()
            )
                .withLatestFrom(
                    userManagementRepository.userSettingsStream()
                )
                .map { (etaParamsAndRide, userSettings) ->
                    Triple(etaParamsAndRide.first, etaParamsAndRide.second, userSettings)
                }
                .map { (etaParams, ride, userSettings) ->
                    buildPickupParams(ride, etaParams, userSettings)
                }
                .subscribe { pickupParams ->
                    this.pickupParams.postValue(pickupParams)
                    // isEditable and showWarning are copied from PickupParams even though
                    // buildPickupParams never sets them, so they keep PickupParams' defaults.
                    // postValue above delivers to the XML drawer later, on the main thread. This
                    // Compose write happens right away on the emitting thread.
                    routeContainerState.setPickupFields(
                        title = pickupParams.title,
                        subTitle = pickupParams.subTitle,
                        etaValue = pickupParams.etaValue,
                        isEditable = pickupParams.isEditable,
                        subTitleStyle = pickupParams.subTitleStyle,
                        showWarning = pickupParams.showWarning,
                        showLiveAnimation = pickupParams.showLiveAnimation,
                        contact = pickupParams.contact,
                        onSubtitleClicked = pickupParams.onSubtitleClicked,
                        onEditClicked = pickupParams.onEditClicked,
                    )
                }
        )

        // Destination ETA inputs, shared by the destination pipeline below. The ETA counts only
        // when it is positive, when the state is neither searching nor before pickup, and when the
        // destination has a non-empty title (see hasEtaForDestination). timeZoneId is the order's
        // zone id, or null when the ride has no time zone.
        val observeDestination = RxCombiner.combineTriple(
            userManagementRepository.rideEntityStream(),
            rideFlowNavigator.rideState,
            rideFlowNavigator.destinationEta
        )
            .withLatestFrom(
                userManagementRepository.userSettingsStream()
            )
            .map { (values, userSettings) ->
                Quadruple(values.first, values.second, values.third, userSettings)
            }
            .map { (ride, inRideState, destinationEta, userSettings) ->
                val hasDestinationEta = hasEtaForDestination(destinationEta.valueOrNull, inRideState, ride)
                DestinationEtaParams(
                    hasDestinationEta,
                    destinationEta.valueOrNull,
                    userSettings.driverInfoSettings?.routeSection?.arrivalEta ?: "",
                    ride.orderTimeZone?.id
                )
            }.shareInScope()

        // combineLatest emits only after all four sources have emitted once. distinctUntilChanged
        // on the ride state and on visibleSubject keeps repeated values from rebuilding the row.
        // Ride updates pass through unfiltered.
        val destinationInputs = Observable.combineLatest(
            rideFlowNavigator.rideState.distinctUntilChanged(),
            userManagementRepository.rideEntityStream(),
            visibleSubject.distinctUntilChanged(),
            observeDestination
        ) { inRideState, ride, lockAddDestination, destinationEta ->
            Quadruple(inRideState, ride, lockAddDestination, destinationEta)
        }

        addDisposable(
            destinationInputs
                .withLatestFrom(
                    userManagementRepository.userSettingsStream()
                )
                .map { (values, userSettings) ->
                    val (inRideState, ride, lockAddDestination, destinationEta) = values
                    // Flattens the nested tuples so the next map can destructure all five values
                    // at once.
                    HiFive(inRideState, ride, lockAddDestination, destinationEta, userSettings)
                }
                .map { (inRideState, ride, lockAddDestination, destinationEta, userSettings) ->
                    val isDestinationEditable = isDestinationEditable(
                        inRideState,
                        ride,
                        lockAddDestination,
                        userSettings
                    )
                    // Editability is worked out first, because the row's edit callback and its
                    // isEditable flag both depend on it.
                    buildDestinationParams(ride, isDestinationEditable, destinationEta, userSettings, inRideState)
                }.subscribe { destinationParams ->
                    this.destinationParams.postValue(destinationParams)
                    // The XML drawer gets the NativeText title and subtitle as they are. For
                    // Compose they are resolved here to CharSequence with the application context.
                    routeContainerState.setDestinationFields(
                        title = destinationParams.title?.toCharSequence(GettApplication.getInstance()),
                        subTitle = destinationParams.subTitle?.toCharSequence(GettApplication.getInstance()),
                        etaValue = destinationParams.etaValue,
                        isEditable = destinationParams.isEditable,
                        subTitleStyle = destinationParams.subTitleStyle,
                        showWarning = destinationParams.showWarning,
                        isVisible = destinationParams.isVisible,
                        contact = destinationParams.contact,
                        onSubtitleClicked = destinationParams.onSubtitleClicked,
                        onEditClicked = destinationParams.onEditClicked,
                    )
                }
        )

        addDisposable(
            RxCombiner.combinePair(
                rideFlowNavigator.rideState.distinctUntilChanged(),
                userManagementRepository.rideEntityStream()
            )
                .withLatestFrom(
                    userManagementRepository.userSettingsStream()
                )
                .map { (rideStateAndRide, userSettings) ->
                    Triple(rideStateAndRide.first, rideStateAndRide.second, userSettings)
                }
                .map { (inRideState, ride, userSettings) ->
                    RouteStepState.fromRide(ride, inRideState, userSettings)
                }
                .subscribe { stopPoints ->
                    this.stopPoints.postValue(stopPoints)
                    // Stop points are rebuilt from the ride, the ride state and the settings
                    // whenever the state changes or a new ride arrives.
                    routeContainerState.setStopPoints(stopPoints)
                }
        )

        // throttleOnClick thins out repeated taps before the latest ride supplies the ride id. A
        // destination pushed before the ride stream has emitted is dropped by withLatestFrom.
        addDisposable(
            destinationClickSubject
                .throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream()
                )
                .doOnNext {
                    // The screen is masked before the request. The inner doOnNext unmasks it once
                    // for each answer the request emits.
                    composeState.mask()
                }
                .flatMap { (geocode, ride) ->
                    rideRepository.requestUpdateDestination(ride.id, geocode)
                        .doOnNext {
                            // This only runs when requestUpdateDestination emits. A stream that ends
                            // without emitting leaves progress visible.
                            composeState.unmaskScreen()
                        }
                        .map { destinationUpdate ->
                            Pair(destinationUpdate, ride)
                        }
                }
                .map { (destinationUpdate, ride) ->
                    when (destinationUpdate) {
                        is UpdateDestinationResult.Error ->
                            destinationUpdate.message?.let { RouteInfoState.Error(it) } ?: RouteInfoState.None
                        is UpdateDestinationResult.Success ->
                            RouteInfoState.FixPriceDialog(ride, destinationUpdate.fixPriceEntity)
                    }
                }
                .subscribe { bottomParams ->
                    val apiUpdate = when (bottomParams) {
                        is RouteInfoState.Error -> DestinationsApiUpdateParams.ShowError(bottomParams.message)
                        is RouteInfoState.FixPriceDialog ->
                            DestinationsApiUpdateParams.ShowFixPrice(bottomParams.ride, bottomParams.fixPriceEntity)
                        RouteInfoState.None -> DestinationsApiUpdateParams.Updated
                    }
                    // postIfObserved hands the answer to the XML drawer when it observes
                    // destinationsApiUpdate. Otherwise the Compose host runs handleBottomParams
                    // inside its current activity. Because flatMap lets overlapping requests run
                    // side by side, answers arrive in completion order.
                    if (!destinationsApiUpdate.postIfObserved(apiUpdate)) {
                        composeState.performActivityAction { activity ->
                            handleBottomParams(activity, bottomParams)
                        }
                    }
                }
        )

        // throttleWithTimeout acts as a debounce: a burst of refreshes less than 200 ms apart
        // yields one event, emitted 200 ms after the last.
        addDisposable(
            refreshSubject
                .throttleWithTimeout(200L, TimeUnit.MILLISECONDS)
                .flatMap {
                    // take(1) reads the current ride once per refresh. A later ride update
                    // therefore never reopens the dialog on its own.
                    userManagementRepository.rideEntityStream().take(1L)
                }
                .subscribe { ride ->
                    if (!showFixPrice.postIfObserved(ride)) {
                        // The Compose path reopens the dialog with the ride's own fixPrice, not
                        // with the entity from the last update answer.
                        composeState.performActivityAction { activity ->
                            val fixPrice = ride.fixPrice
                            showFixPriceForRide(activity, ride, fixPrice)
                        }
                    }
                }
        )

        // Only the opt-out request's side effect matters here. Whatever it emits is discarded by
        // the empty subscriber.
        addDisposable(
            dismissFixPriceSubject
                .throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream()
                )
                .map { (_, ride) -> ride }
                .flatMap { ride ->
                    rideRepository.requestOptOutFixPrice(ride.id)
                }
                .subscribe { }
        )

        // ride.destinationLocation may be null here, in which case the edit search opens without a current
        // address. The chosen address loops back through destinationClickSubject.
        addDisposable(
            fixPriceEditSubject
                .withLatestFrom(
                    userManagementRepository.rideEntityStream()
                )
                .map { (_, ride) -> ride }
                .subscribe { ride ->
                    val config = AppProfile.getInstance().getCachedCategoryMediaOrDefault()
                    val geocode = ride.destinationLocation
                    // The title and subtitle come from the cached category media, or its default,
                    // on every edit. A change to that media applies to the next search opened.
                    val searchTexts = SearchAddressTexts.create(
                        NativeText.Simple(config.addressSearchTexts.title),
                        NativeText.Simple(config.addressSearchTexts.subtitle),
                        config
                    )
                    val requestData = SearchAddressModes.EditInRideDestination(
                        geocode,
                        searchTexts
                    )
                    val searchData = SearchAddressModes.EditSearchAddressParams(
                        requestData
                    ) { result ->
                        destinationClickSubject.onNext(result.address.geocode)
                    }
                    // The edit-search screen opens through the Compose host. When the user picks
                    // an address, the callback feeds it back into the destination update pipeline.
                    composeState.openActivity(
                        ScreenDestination.EditSearchAddress(searchData)
                    )
                }
        )

        // Builds one contact dialog per tap that passes the throttle. The settings, state and ride
        // must all have emitted, or withLatestFrom drops the tap.
        val contactDialogs = contactClickSubject
            .throttleOnClick()
            .withLatestFrom(
                RxCombiner.combineTriple(
                    userManagementRepository.userSettingsStream(),
                    rideFlowNavigator.rideState,
                    userManagementRepository.rideEntityStream()
                )
            )
            .map { (contactData, values) ->
                Quadruple(contactData, values.first, values.second, values.third)
            }
            .doOnNext {
                Logger.log("onContactClick")
            }
            .map { (contactData, userSettings, inRideState, ride) ->
                val contactClickType = contactData.type
                // Reported when the dialog opens. The call button reports the same event again
                // with the same type and state.
                RideAnalytics.reportContactsClicked(
                    contactClickType,
                    inRideState,
                    RideAnalytics.getOrderSource(ride)
                )
                // The phone text comes from the settings' contact dialog media for the tapped row
                // type. This when is used as an expression, so it must cover every
                // ContactClickType; adding a type without a branch stops compilation here.
                val phoneNumber = when (contactClickType) {
                    ContactClickType.PICKUP -> userSettings.contactDetailsDialogMedia.pickupPhone
                    ContactClickType.DESTINATION -> userSettings.contactDetailsDialogMedia.destinationPhone
                    ContactClickType.ORDER_FOR_SOMEONE_ELSE -> userSettings.contactDetailsDialogMedia.orderForSomeoneElsePhone
                }
                // The first lambda closes the dialog. The second receives the number to call.
                ContactHelper.buildContactDialog(
                    phoneNumber,
                    contactData.contact,
                    {
                        RideAnalytics.reportCloseClicked(contactClickType, inRideState)
                        composeState.hideDialog()
                    },
                    { phone ->
                        RideAnalytics.reportContactsClicked(contactClickType, inRideState)
                        // The XML drawer places the call when it observes callPhone. Otherwise the
                        // Compose host dials.
                        if (!callPhone.postIfObserved(phone)) {
                            val action = ScreenAction.PhoneDial(phone)
                            composeState.performGeneralAction(action)
                        }
                    })
            }

        addDisposable(
            contactDialogs
                .shareInScope()
                .subscribe { dialog ->
                    Logger.log("showContactDialog")
                    // Each dialog replaces whatever dialog the Compose host was showing.
                    composeState.setDialog(DialogState.Dialog(type = DialogType.ContactDetailsDialog(dialog)))
                }
        )

        // The XML drawer's close request closes the dialog the drawer opened.
        addDisposable(
            closeRequested.subscribe { composeState.hideDialog() }
        )

    }

    /**
     * eta is passed to Date as milliseconds since the epoch. A null timeZoneId goes to
     * formatTimeOfDay unchanged.
     */
    data class DestinationEtaParams(
        val isEtaVisible: Boolean,
        val eta: Long?,
        val subtitleEta: String,
        val timeZoneId: String?
    )

    /**
     * etaInSec holds the formatted minutes string from formatEtaMinutes, not seconds.
     */
    data class PickupEtaParams(
        val isEtaVisible: Boolean,
        val etaInSec: String,
        val subtitleEta: String,
        val isShowAnimation: Boolean
    )

    /**
     * A POI pickup uses poiName and the untrimmed second row. Any other pickup uses the trimmed
     * first and second rows. A null pickup leaves both title and subtitle null.
     */
    private fun buildPickupParams(
        ride: Ride,
        pickupEtaParams: PickupEtaParams,
        userSettings: UserSettings
    ): PickupParams {
        val pickupLocation = ride.pickupLocation
        GeocodeAddressFormatter.buildAddressFields(pickupLocation, userSettings.pickupScreenConfiguration)
        val primaryAddress = pickupLocation?.let {
            if (it.isPoi)
                it.poiName
            else
                it.firstRow?.trim()
        }
        val additionalAddress = pickupLocation?.let {
            if (it.isPoi)
                it.secondRow
            else
                it.secondRow?.trim()
        }
        /**
         * Returns null when no pickup contact is found for this ride. The row then carries no
         * contact state.
         */
        val contact = ContactHelper.findRideContact(
            contactClickType = ContactClickType.PICKUP,
            ride = ride,
            userSettings = userSettings
        )
        val contactState = contact?.let {
            // The accessibility params pair the settings' pickup phone text with whether contact
            // calls are enabled for the ride.
            PassengerEntityState(
                passengerData = it,
                accessibilityParams = mutableStateOf(
                    AccessibilityParams(
                        userSettings.contactDetailsDialogMedia.pickupPhone,
                        ride.isContactCallEnabled
                    )
                ),
                onPassengerClick = { onPickupContactClicked(ride, contact) }
            )
        }
        /**
         * The pickup text always uses the secondary color, whatever the address kind.
         */
        val addressTextStyle = GettColorAsState.TextSecondary
        val pickupStyle = StepTextStyle.CustomStyle(
            customColor = addressTextStyle
        )
        /**
         * For example, minutes "2" gives "2 " followed by the localized Main_Min string. A hidden
         * ETA gives null.
         */
        val etaText = if (pickupEtaParams.isEtaVisible) {
            "${pickupEtaParams.etaInSec} ${GettApplication.getInstance().getString(R.string.Main_Min)}"
        } else null
        val isEtaAnimationVisible = pickupEtaParams.isShowAnimation
        return PickupParams(
            title = primaryAddress,
            subTitle = additionalAddress,
            etaValue = etaText,
            subTitleStyle = pickupStyle,
            showLiveAnimation = isEtaAnimationVisible,
            contact = contactState
        )
    }

    /**
     * When an order for someone else is active, the tap is reported as ORDER_FOR_SOMEONE_ELSE, so
     * the dialog shows that phone text instead of the pickup one.
     */
    private fun onPickupContactClicked(ride: Ride, contact: Contact) {
        val contactClickType = if (ride.isOrderForSomeoneElseActive)
            ContactClickType.ORDER_FOR_SOMEONE_ELSE
        else
            ContactClickType.PICKUP
        contactClickSubject.onNext(
            ContactClickData(
                contact,
                contactClickType
            )
        )
    }

    /**
     * Without a destination, both rows come from the add-destination string resources and use the
     * brand color. Otherwise the title is the trimmed destination title, or the settings'
     * destinationMissingTitle when that is empty. That fallback can itself be empty. The subtitle
     * is the trimmed second row, or empty.
     */
    private fun buildDestinationParams(
        ride: Ride,
        isEditable: Boolean,
        destinationEtaParams: DestinationEtaParams,
        userSettings: UserSettings,
        rideState: RideState,
    ): DestinationParams {
        GeocodeAddressFormatter.buildAddressFields(ride.destinationLocation, userSettings.pickupScreenConfiguration)
        val label = if (ride.destinationLocation == null) {
            NativeText.Resource(R.string.add_destination_view_first_row)
        } else {
            val titleTrimmed = ride.destinationLocation.title?.trim().orEmpty()
            val resolvedTitle = titleTrimmed.ifEmpty {
                userSettings.driverInfoSettings?.routeSection?.destinationMissingTitle.orEmpty()
            }
            NativeText.Simple(resolvedTitle)
        }
        val description = if (ride.destinationLocation == null) {
            NativeText.Resource(R.string.add_destination_view_second_row)
        } else {
            val subtitle = ride.destinationLocation.secondRow?.trim().orEmpty()
            NativeText.Simple(subtitle)
        }
        // The brand color marks the add-destination prompt. Any set destination uses the secondary
        // color.
        val addressTextStyle = when {
            ride.destinationLocation == null -> GettColorAsState.TextBrand
            !TextUtils.isEmpty(ride.destinationLocation.secondRow) -> GettColorAsState.TextSecondary
            else -> GettColorAsState.TextSecondary
        }
        val contact = ContactHelper.findRideContact(
            contactClickType = ContactClickType.DESTINATION,
            ride = ride,
            userSettings = userSettings
        )
        val contactState = contact?.let {
            PassengerEntityState(
                passengerData = it,
                accessibilityParams = mutableStateOf(
                    AccessibilityParams(
                        userSettings.contactDetailsDialogMedia.destinationPhone,
                        ride.isContactCallEnabled
                    )
                ),
                onPassengerClick = { onDestinationContactClicked(contact) }
            )
        }
        val destinationStyle = StepTextStyle.CustomStyle(
            customColor = addressTextStyle
        )

        // Both conditions are needed. A visible ETA with a null value yields no text, and so does
        // a non-null value that is not visible.
        val destinationEtaText = if (destinationEtaParams.isEtaVisible && destinationEtaParams.eta != null) {
            DateFormatUtils.formatTimeOfDay(Date(destinationEtaParams.eta), destinationEtaParams.timeZoneId)
        } else {
            null
        }

        // The edit callback captures the ride, settings and state from this build. A tap acts on
        // the values of the most recently built row.
        return DestinationParams(
            title = label,
            subTitle = description,
            etaValue = destinationEtaText,
            isEditable = isEditable,
            subTitleStyle = destinationStyle,
            onEditClicked = { onDestinationEditClicked(ride, userSettings, rideState, it) },
            contact = contactState
        )
    }

    private fun onDestinationContactClicked(contact: Contact) {
        contactClickSubject.onNext(
            ContactClickData(
                contact,
                ContactClickType.DESTINATION
            )
        )
    }

    /**
     * When the XML drawer observes destinationsClicked, it receives the params and handles the tap
     * itself. Otherwise the Compose host shows the confirmation popup or goes straight to the edit
     * search.
     */
    private fun onDestinationEditClicked(
        ride: Ride,
        userSettings: UserSettings,
        inRideState: RideState,
        it: RouteStepState
    ) {
        if (destinationsClicked.postIfObserved(DestinationsClickedParams(ride, userSettings, inRideState))) {
            return
        }
        composeState.performActivityAction { activity ->
            showDestinationEtaDialog(activity, ride, userSettings, inRideState)
        }
    }

    private fun isDestinationEditable(
        state: RideState,
        ride: Ride,
        lockAddDestination: Boolean,
        userSettings: UserSettings
    ): Boolean {
        val isDestinationChangeAllowed = userSettings.updateDestinationSetting
        val isAllowAddStops = ride.rideCarClass?.isUpdateDestinationEnable == true
        val isExternalDestinationChange =
            ride.isExternalDestinationChange
        // The lock is checked first and overrides every other flag.
        if (lockAddDestination) {
            return false
        }

        // While in the taxi, a restricted destination blocks editing only when no confirmation is
        // required. When confirmation is required, editing stays allowed and
        // showDestinationEtaDialog asks the user first.
        if (state is RideState.InTaxi &&
            ride.isDestinationChangeRestricted &&
            !ride.isDestinationChangeConfirmationRequired
        ) {
            return false
        }
        // Both conditions are required: the car class must support destination updates, and a
        // setting must be present. Each ride state is then gated by its own flag: while searching,
        // before pickup (on the way, arriving, arrived), and in the taxi. An externally changed
        // destination also needs the settings' isExternalDestinationChangeAllowed. States not listed here need only the
        // first two conditions and the external check.
        return isAllowAddStops
                && isDestinationChangeAllowed != null
                && (state !is RideState.LookingForTaxi || isDestinationChangeAllowed.isRadarScreenEnabled)
                && ((state !is RideState.DriverOnTheWay && state !is RideState.DriverArriving && state !is RideState.DriverArrived)
                || isDestinationChangeAllowed.isDriverIsOnTheWayScreenEnabled)
                && (state !is RideState.InTaxi || isDestinationChangeAllowed.isOnBoardScreenEnabled)
                && (!isExternalDestinationChange || userSettings.isExternalDestinationChangeAllowed)
    }

    /**
     * A zero or negative ETA always hides the pickup ETA, whatever the state.
     */
    private fun isRideEtaVisible(ride: Ride, inRideState: RideState): Boolean {
        return when {
            ride.etaInSec <= 0 -> false
            else -> isDriverNearby(inRideState)
        }
    }

    /**
     * For example, InTaxi with eta 5000 and a titled destination gives true. Any searching or
     * pre-pickup state gives false whatever the ETA.
     */
    private fun hasEtaForDestination(
        rideEta: Long?,
        state: RideState,
        ride: Ride
    ): Boolean {
        if (rideEta != null && rideEta > 0
            && state !is RideState.DriverOnTheWay
            && state !is RideState.DriverArrived
            && state !is RideState.DriverArriving
            && state !is RideState.LookingForTaxi
            && !ride.destinationLocation?.title.isNullOrEmpty()
        ) {
            return true
        }
        if (state is RideState.DriverArrived && ride.stopsInfo != null) {
            ride.stopsInfo?.currentStop
        }
        return false
    }

    /**
     * DriverArrived is not included, so the pickup ETA hides once the driver has arrived.
     */
    private fun isDriverNearby(inRideState: RideState): Boolean {
        return when (inRideState) {
            is RideState.DriverOnTheWay -> true
            is RideState.DriverArriving -> true
            else -> false
        }
    }

    /**
     * The minutes come from formatEtaMinutes, which floors and clamps them to at least 1, so only
     * 1 or 2 pass. That means etaInSec from 1 to 179. For example, 179 gives 2 and shows the
     * animation, while 180 gives 3 and does not.
     */
    private fun isEtaShownAnimation(isEtaVisible: Boolean, ride: Ride): Boolean {
        return when {
            isEtaVisible -> {
                val min = formatEtaMinutes(ride.etaInSec).toLong()
                min in 0L until 3L && ride.etaInSec > 0L
            }

            else -> false
        }
    }

    /**
     * The confirmation popup appears only when the ride requires confirmation and the state is
     * InTaxi. In every other case the edit search opens directly.
     */
    private fun showDestinationEtaDialog(
        context: BaseActivity<*>,
        ride: Ride,
        userSettings: UserSettings,
        inRideState: RideState
    ) {
        // The tracker's destination-edit event (it takes no screen or ride values).
        AnalyticsEventTracker.getInstance().trackEditDestinationClicked()
        if (ride.isDestinationChangeConfirmationRequired && inRideState is RideState.InTaxi) {
            AnalyticsEventTracker.getInstance().trackUpdateDestinationPopupShown(ride)
            val setting = userSettings.updateDestinationSetting
            AutoFillFeature.fragmentUpdateDestinationDialog(
                context.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                setting?.warningPopupTitle ?: "",
                setting?.warningPopupBody ?: "",
                context.getString(R.string.general_pop_up_dialog_btn_confirm),
                context.getString(R.string.general_pop_up_dialog_btn_cancel),
                context
            ).setCallback(object : DrawerSheetHandleListener {
                // Cancelling only closes the popup and reports it. The destination is left
                // unchanged.
                override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismiss()
                    AnalyticsEventTracker.getInstance().trackUpdateDestinationPopupCancelled(ride)
                }

                // Confirming closes the popup first, then opens the edit search through
                // fixPriceEditSubject.
                override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismiss()
                    fixPriceEditSubject.onNext(Unit)
                    AnalyticsEventTracker.getInstance().trackUpdateDestinationPopupConfirmed(ride)
                }
            })
            return
        }
        fixPriceEditSubject.onNext(Unit)
    }

    /**
     * None shows nothing. An error becomes a toast with the server's message. A fixed price opens
     * the fixed-price dialog.
     */
    private fun handleBottomParams(activity: BaseActivity<*>, params: RouteInfoState) {
        when (params) {
            is RouteInfoState.None -> { }
            is RouteInfoState.Error -> {
                activity.showToast(
                    ActivityEffect(
                        NativeText.Simple(params.message),
                        0
                    )
                )
            }

            is RouteInfoState.FixPriceDialog -> {
                showFixPriceForRide(activity, params.ride, params.fixPriceEntity)
            }
        }
    }

    /**
     * Closing the more-info sheet fires refreshSubject. After the debounce in activate, this
     * reopens the fixed-price dialog for the latest ride.
     */
    private fun showFixPriceMoreInfo(fixPriceEntity: FixPriceEntity, baseActivity: BaseActivity<*>) {
        val moreInfoBottomSheetEntity = MoreInfoBottomSheetEntity(
            // The entity's extra-info title and comment lines are the more-info sheet's
            // title and bullet lines (no separate more-info fields in FixPriceEntity).
            fixPriceEntity.surgeExtraInfoTitle,
            fixPriceEntity.comments,
            null,
            baseActivity.getString(R.string.Surge_moreInfo_buttonText),
            true,
            0,
            null
        )
        baseActivity.composeHost.setDialog(
            DialogState.Dialog(
                DialogType.MoreInfoDialog(moreInfoBottomSheetEntity) {
                    refreshSubject.onNext(Unit)
                }
            )
        )
    }

    /**
     * The pickup and destination coordinates are written into the entity itself before the dialog
     * is built. A missing location leaves whatever coordinates the entity already held.
     */
    private fun showFixPriceForRide(
        activity: BaseActivity<*>,
        ride: Ride,
        fixPriceEntity: FixPriceEntity
    ) {
        val location = ride.pickupLocation
        if (location != null) {
            fixPriceEntity.setOriginLatitude(location.latitude)
            fixPriceEntity.setOriginLongitude(location.longitude)
        }
        val destination = ride.destinationLocation
        if (destination != null) {
            fixPriceEntity.setDestLatitude(destination.latitude)
            fixPriceEntity.setDestLongitude(destination.longitude)
        }
        val fragment = AutoFillFeature.fragmentFixedPriceDialog(
            activity.supportFragmentManager,
            Handler(Looper.getMainLooper()),
            fixPriceEntity,
            PricePopupOpenSource.ORDER_FLOW,
            activity,
        )
        // The dialog reports its yes button (accept the price) as onDialogCancelled (notifyYes)
        // and its opt-out button as onDialogDismissed (notifyNo), see FixedPricePresenter;
        // onDialogShown (notifyDismiss) is taken as the more-info request.
        fragment.setListener(object : DialogLifecycleListener {
            override fun onDialogCancelled(usedDialog: DialogFragment) {
                usedDialog.dismissAllowingStateLoss()
            }

            override fun onDialogDismissed(usedDialog: DialogFragment) {
                // The opt-out request is queued before the dialog is dismissed.
                dismissFixPriceSubject.onNext(Unit)
                usedDialog.dismissAllowingStateLoss()
            }

            override fun onDialogShown(usedDialog: DialogFragment) {
                usedDialog.dismissAllowingStateLoss()
                // The more-info sheet is posted to the main looper 200 ms after the fixed-price
                // dialog was dismissed.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    showFixPriceMoreInfo(fixPriceEntity, activity)
                }, 200L)
            }
        })
    }

    /**
     * Divides by 60, floors to whole minutes and clamps to at least 1. For example, 0 and 59 give
     * "1", 150 gives "2", and 600 gives "10". A negative input also gives "1".
     */
    private fun formatEtaMinutes(timeInSec: Long): String {
        val etaFormatter: NumberFormat = DecimalFormat("0.##")
        val timeInMinutes = timeInSec / 60f
        val minutes = timeInMinutes.toInt()
        return etaFormatter.format(
            (if (minutes < 1) 1 else minutes).toDouble()
        )
    }
}
