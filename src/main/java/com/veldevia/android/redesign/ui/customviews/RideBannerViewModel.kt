/*
 * Computes two ride banners, a status banner and a notification banner, and holds each as a
 * Compose mutable state that the UI reads. onPause builds Rx streams from the ride state, the ride
 * entity, user settings and the upcoming-route flag, and each banner kind gets its own shared
 * stream of Show or Hidden states. Both banners switch on observeRideActive, so an inactive ride
 * yields a single hidden banner. The status banner takes the first showing kind by priority, and
 * the notification banner prefers the waiting banner over the route banner. Details clicks reach
 * dialogCallback, which shows a dialog through the activity, and startLoading pushes
 * refreshSubject to re-run the ride-updates mapping.
 */
package com.veldevia.android.redesign.ui.customviews

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.model.OlaBannerMedia
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.SupplierCancellationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.IconContent
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.utils.NotificationUtils
import com.veldevia.gettdesign.R as DesignR
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.AutoFillFeature
import unnamed.BannerState
import unnamed.DateFormatUtils
import unnamed.GettFlow
import unnamed.Logger
import unnamed.LowtechFleetMedia as LowTechMedia
import unnamed.RideAnalytics
import unnamed.RideState
import unnamed.ScreenAction
import unnamed.TextIconState
import unnamed.UserSessionManager

/**
 * The two shown flags are shared between QuadrupleToBanner, which sets them, and the dismissal
 * callbacks, which receive their earlier values.
 */
class RideBannerViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager
) : BaseCustomViewModel() {

    /**
     * Becomes true the first time QuadrupleToBanner builds an Ola banner and is never reset here,
     * so only the first banner built carries false into its dismissal callback.
     */
    private var isOlaBannerShown = false
    /**
     * Works like isOlaBannerShown, but for the tracking banner built from
     * TrackingBannerState.Show.
     */
    private var isUnTrackableShown = false

    /**
     * Used only for its upcomingRouteExist stream, which feeds actionBannerKeys and so
     * buildRideText.
     */
    private val rideStateFlow = gettFlow.orderParams.rideUi()

    /**
     * Each subscriber in onPause replaces the whole BannerState, and the getters below hand out
     * these same state holders.
     */
    private val statusBannerState = mutableStateOf(BannerState())
    private val notificationBannerState = mutableStateOf(BannerState())

    /**
     * Emits only after onPause has subscribed to it; an item pushed earlier has no subscriber and
     * is lost.
     */
    private val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Show carries everything needed both to draw the banner and to send its analytics, so its
     * callbacks need no reference to the view model.
     */
    sealed class OlaBannerState {
        data class Show(
            val olaPinCode: String,
            val olaBannerMedia: OlaBannerMedia,
            val ride: Ride,
            val inRideState: RideState
        ) : OlaBannerState() {
            /**
             * isOlaBannerShown is copied when the banner is built, not read when it is dismissed.
             * A missing banner title becomes an empty text.
             */
            fun toBanner(
                paramsCallbackArg: (ShowDialogParams) -> Unit,
                isOlaBannerShown: Boolean
            ): BannerState {
                return BannerState.create(
                    isVisible = true,
                    content = IconContent.TextIcon(TextIconState(mutableStateOf(NativeText.Simple(olaPinCode)))),
                    text = NativeText.Simple(olaBannerMedia.getBannerTitle() ?: ""),
                    statusBannerDetailsClick = {
                        this.onOlaDetailsClick(paramsCallbackArg)
                    },
                    onStatusBannerDismissed = {
                        onOlaDismissed(isOlaBannerShown)
                    }
                )
            }

            /**
             * The "shown" analytics event is sent when the banner is dismissed, and only for the
             * first banner built. Any state other than DriverOnTheWay is reported as
             * "driver_arrived".
             */
            private fun onOlaDismissed(isOlaBannerShown: Boolean) {
                if(!isOlaBannerShown){
                    AnalyticsEventTracker.getInstance()
                        .trackOlaBannerShown(
                            ride,
                            if (inRideState is RideState.DriverOnTheWay) "driver_on_the_way" else "driver_arrived"
                        )
                }
            }

            /**
             * Tracks the click first, then passes the popup texts to the callback, which in this
             * view model is dialogCallback.
             */
            private fun onOlaDetailsClick(paramsCallbackArg: (ShowDialogParams) -> Unit) {
                AnalyticsEventTracker.getInstance().trackOlaBannerDetailsClicked(
                    ride,
                    if (inRideState is RideState.DriverOnTheWay) "driver_on_the_way" else "driver_arrived",
                )
                paramsCallbackArg.invoke(
                    ShowDialogParams(
                        title = olaBannerMedia.getPopUpTitle(),
                        body = olaBannerMedia.getPopUpBody(),
                        button = olaBannerMedia.getPopUpButton()
                    )
                )
            }
        }

        data object Hidden : OlaBannerState()  {
            /**
             * Makes logged states read "Hide" instead of the data object's default name. The other
             * Hidden objects below do the same.
             */
            override fun toString(): String {
                return "Hide"
            }
        }
    }

    /**
     * The banner shows the code in its icon slot beside a fixed explanation text, and it has no
     * details or dismissal handler.
     */
    sealed class ProofOfDeliveryState {
        data class Show(val code: String) : ProofOfDeliveryState() {
            fun toBanner(): BannerState {
                return BannerState.create(
                    isVisible = true,
                    content = IconContent.TextIcon(TextIconState(mutableStateOf(NativeText.Simple(code)))),
                    text = NativeText.Resource(R.string.proof_of_delivery_explanation)
                )
            }
        }

        data object Hidden : ProofOfDeliveryState() {
            override fun toString(): String {
                return "Hide"
            }
        }
    }

    sealed class ActionBannerState {
        /**
         * The only banner kind with a details button. Its action lambda is supplied by
         * QuadrupleToBanner when the banner is built.
         */
        data class Show(val title: String) : ActionBannerState() {
            fun toBanner(action: () -> Unit): BannerState {
                return BannerState.create(
                    isVisible = true,
                    content = IconContent.IconRes(DesignR.drawable.ic_vehicle_taxi_location),
                    text = NativeText.Simple(title),
                    showDetailsButton = true,
                    statusBannerDetailsClick = action,
                )
            }
        }

        data object Hidden : ActionBannerState() {
            override fun toString(): String {
                return "Hide"
            }
        }
    }

    /**
     * Show pairs the ride with fleet media from user settings. Driver and fleet data are read from
     * the ride only when analytics are sent.
     */
    sealed class TrackingBannerState {
        data class Show(
            val ride: Ride,
            val lowTechFleetMedia: LowTechMedia
        ) : TrackingBannerState() {
            fun toBanner(
                paramsCallbackArg: (ShowDialogParams) -> Unit,
                isUnTrackableShown: Boolean
            ): BannerState {
                return BannerState.create(
                    isVisible = true,
                    content = IconContent.IconRes(DesignR.drawable.ic_information_info_boxed),
                    text = NativeText.Simple(lowTechFleetMedia.bannerTitle),
                    statusBannerDetailsClick = {
                        onTrackingDetailsClick(paramsCallbackArg)
                    },
                    onStatusBannerDismissed = {
                        onTrackingDismissed(isUnTrackableShown)
                    }
                )
            }

            /**
             * Sends the analytics only when this is the first tracking banner built and the ride
             * has both a driver and low-tech fleet data; otherwise it does nothing.
             */
            private fun onTrackingDismissed(isUnTrackableShown: Boolean) {
                if(!isUnTrackableShown){
                    ride.getDriver()?.let { driver ->
                        ride.getLowTechFleetData()?.let { lowTechFleetData ->
                            AnalyticsEventTracker.getInstance().trackUntrackableBannerShown(
                                lowTechFleetData.getFleetId(),
                                lowTechFleetData.getFleetName(),
                                lowTechFleetData.getFleetType(),
                                driver.getDriverId().toString(),
                                driver.getName(),
                                driver.getPhone(),
                                RideAnalytics.getOrderSource(ride)
                            )
                        }
                    }
                }
            }

            /**
             * If the driver or the fleet data is missing, the analytics call is skipped, but the
             * dialog is still requested.
             */
            private fun onTrackingDetailsClick(paramsCallbackArg: (ShowDialogParams) -> Unit) {
                ride.getDriver()?.let { driver ->
                    ride.getLowTechFleetData()?.let { lowTechFleetData ->
                        AnalyticsEventTracker.getInstance().trackUntrackableBannerDetailsClicked(
                            lowTechFleetData.getFleetId(),
                            lowTechFleetData.getFleetName(),
                            lowTechFleetData.getFleetType(),
                            driver.getDriverId().toString(),
                            driver.getName(),
                            driver.getPhone(),
                            RideAnalytics.getOrderSource(ride)
                        )
                    }
                }
                paramsCallbackArg.invoke(
                    ShowDialogParams(
                        title = lowTechFleetMedia.popupTitle,
                        body = lowTechFleetMedia.popupBody,
                        button = lowTechFleetMedia.popupOkButton
                    )
                )
            }
        }

        data object Hidden : TrackingBannerState()  {
            override fun toString(): String {
                return "Hide"
            }
        }
    }

    /**
     * Popup texts passed from a banner's details click to onShowDialog.
     */
    data class ShowDialogParams(
        val title: String,
        val body: String,
        val button: String
    )

    /**
     * Returns the mutable holder itself, so a caller can observe it and can also assign it.
     */
    fun getStatusBannerState() = statusBannerState

    fun getNotificationBannerState() = notificationBannerState

    /** The banners to draw, top to bottom: the status banner, then the notification banner. */
    fun bannerState(): List<BannerState> = listOf(statusBannerState.value, notificationBannerState.value)

    /** Whether any of the ride's banners is shown. */
    fun bannerVisibility(): Boolean =
        statusBannerState.value.isVisible.value || notificationBannerState.value.isVisible.value

    private val dialogRequestsData = MutableLiveData<ShowDialogParams?>()

    /**
     * Dialog requests for a host that shows them itself. Nothing posts here yet: this view model
     * shows its dialogs through the activity (onShowDialog), so the value stays null.
     */
    fun dialogRequests(): LiveData<ShowDialogParams?> = dialogRequestsData

    /**
     * Passed into the tracking and Ola banners. It runs onShowDialog with the activity that
     * composeState.performActivityAction supplies.
     */
    private val dialogCallback: (ShowDialogParams) -> Unit = { showDialogParams ->
        composeState.performActivityAction { activity ->
            onShowDialog(showDialogParams, activity)
        }
    }

    /**
     * Logs the parameters, then shows the dialog with the activity's fragment manager and a
     * Handler bound to the main looper.
     */
    private fun onShowDialog(params: ShowDialogParams, activity: BaseActivity<*>) {
        Logger.log("onShowDialog - $params")
        AutoFillFeature.showDialog(
            activity.supportFragmentManager,
            Handler(Looper.getMainLooper()),
            params.title,
            params.body,
            null,
            params.button,
            activity,
        )
    }

    /**
     * All banner streams are built and subscribed here, and both subscriptions are registered
     * through addLoadingDisposable. Each call builds a fresh set of streams.
     */
    override fun onPause() {
        super.onPause()
        // True only while the ride is InTaxi. distinctUntilChanged drops repeated values, so each
        // change passes through once.
        val proofOfDelivery = gettFlow.observeRideState()
            .map(RideStateChecker)
            .distinctUntilChanged()

        // The code to show, or an empty string when none applies; see RideTitleMapper.
        val titleStream = userManagementRepository.rideEntityStream()
            .map(RideTitleMapper)
            .distinctUntilChanged()

        // combineLatest emits only after both sources have emitted at least once, then on every
        // change of either.
        val proofOfDeliveryState = Observables.combineLatest(
            proofOfDelivery, titleStream)
            .map (ProofOfDeliveryMapper)
            .shareInScope()

        // RideTripleComparer compares only the flag. Ride updates that keep the same flag are
        // dropped, so the pin code and ride stay those of the first emission in each run of true.
        val olaShown = userManagementRepository.rideEntityStream()
            .map(RideTripleMapper)
            .distinctUntilChanged(RideTripleComparer)

        // OlaStateComparer compares only the kind, so a move from DriverOnTheWay to DriverArrived
        // while shown makes no new Show. The banner keeps the inRideState it was first built with,
        // and its analytics label stays "driver_on_the_way".
        val olaState = Observables.combineLatest(
            olaShown,
            gettFlow.observeRideState()
        ).map(RideQuadrupleMapper)
            .map(OlaStateMapper)
            .distinctUntilChanged(OlaStateComparer)
            .shareInScope()

        // withLatestFrom drops ride and state pairs that arrive before user settings have emitted,
        // and a change in settings alone does not trigger a new value.
        val lowTechTrackingFleet = Observables.combineLatest(
            userManagementRepository.rideEntityStream(),
            gettFlow.observeRideState()
        ).withLatestFrom(userManagementRepository.userSettingsStream())
            .map(RideStateTripleMapper)
            .map(TrackingStateMapper)
            .distinctUntilChanged(TrackingStateComparer)
            .shareInScope()

        // startWithItem(Unit) lets combineLatest emit on the first ride state without waiting for
        // a refresh. RideUpdatesMapper tracks its shown event on every mapping to Show, which
        // happens before distinctUntilChanged, so a refresh that yields the same title is tracked
        // again. Every value passes through the 500 ms delay.
        val actionBannerFlow = Observables.combineLatest(
            gettFlow.observeRideState(),
            refreshSubject.startWithItem(Unit)
        ).withLatestFrom(userManagementRepository.userSettingsStream())
            .map(RideStateSettingsMapper)
            .map(RideUpdatesMapper)
            .distinctUntilChanged()
            .delay(500, TimeUnit.MILLISECONDS)
            .shareInScope()

        // switchMap disposes the previous inner combination whenever ride activity changes. A true
        // value starts a new one, which begins with every kind hidden.
        val disposable1 = gettFlow.observeRideActive()
            .switchMap(BannerStreamSwitch(proofOfDeliveryState, olaState, lowTechTrackingFleet, actionBannerFlow, this))
            .subscribe { bannerState ->
                Logger.log("statusBannerState bannerState - $bannerState")
                statusBannerState.value = bannerState
            }

        addLoadingDisposable(disposable1)

        // BannerKeyComparer compares only visibility. A switch from the route tooltip to the
        // multi-pickup text while the banner is visible is dropped, and the first text stays on
        // screen.
        val actionBannerKeys = Observables.combineLatest(
            gettFlow.observeRideState(),
            userManagementRepository.rideEntityStream(),
            rideStateFlow.upcomingRouteExist
        ).map { (rideState, ride, upcomingRouteExist) ->
            buildRideText(rideState, ride, upcomingRouteExist)?.let { text ->
                BannerState.create(
                    isVisible = true,
                    content = IconContent.IconRes(DesignR.drawable.ic_navigation_route_with_stop),
                    text = text
                )
            } ?: BannerState.create(isVisible = false)
        }
            .distinctUntilChanged(BannerKeyComparer)
            .shareInScope()

        // Re-evaluated only when the ride entity emits. If the cancellation window passes between
        // ride emissions, the banner appears only at the next one. Settings come from
        // withLatestFrom.
        val actionState = userManagementRepository.rideEntityStream()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (ride, settings) ->
                when (isWaitingWithCancellation(ride, settings)) {
                    true -> BannerState.create(
                        isVisible = true,
                        content = IconContent.IconRes(DesignR.drawable.ic_schedule_clock),
                        text = NativeText.Simple(settings.getSupplierMessage()?.getText() ?: "")
                    )
                    false -> BannerState.create(isVisible = false)
                }
            }
            .distinctUntilChanged(BannerChangeComparer)
            .shareInScope()

        // Same switching as the status banner, but it picks between the route banner and the
        // waiting banner.
        val disposable2 = gettFlow.observeRideActive()
            .switchMap(NotificationBannerSwitch(actionBannerKeys, actionState))
            .subscribe { bannerState ->
                Logger.log("notificationBannerState bannerState - $bannerState")
                notificationBannerState.value = bannerState
            }

        addLoadingDisposable(disposable2)
    }

    /**
     * Makes RideUpdatesMapper read NotificationUtils.getPermissionState() again, since no stream
     * signals a change in it.
     */
    override fun startLoading() {
        super.startLoading()
        refreshSubject.onNext(Unit)
    }

    /**
     * Holds the four shared kind streams, plus the model that QuadrupleToBanner needs for its
     * flags and callbacks.
     */
    private class BannerStreamSwitch(
        private val proofOfDeliveryState: Observable<ProofOfDeliveryState>,
        private val olaState: Observable<OlaBannerState>,
        private val trackingState: Observable<TrackingBannerState>,
        private val actionState: Observable<ActionBannerState>,
        private val model: RideBannerViewModel
    ) : Function<Boolean, ObservableSource<BannerState>> {
        override fun apply(isRide: Boolean): ObservableSource<BannerState> {
            return if (isRide) {
                // Each source starts with Hidden, so combineLatest emits at once and a source that
                // has not emitted yet never blocks the others.
                Observable.combineLatest(
                    proofOfDeliveryState
                        .startWithItem(ProofOfDeliveryState.Hidden)
                        .doOnNext(ProofOfDeliveryLogger),
                    olaState
                        .startWithItem(OlaBannerState.Hidden)
                        .doOnNext(OlaStateLogger),
                    trackingState
                        .startWithItem(TrackingBannerState.Hidden)
                        .doOnNext(TrackingStateLogger),
                    actionState
                        .startWithItem(ActionBannerState.Hidden)
                        .doOnNext(ActionStateLogger),
                    StateQuadrupleCombiner
                )
                    .map(QuadrupleToBanner(model))
            } else {
                Observable.just(BannerState.create(isVisible = false))
            }
        }
    }

    // Picks the first banner to show, by priority: tracking, ola, proof of delivery, ride updates.
    private class QuadrupleToBanner(
        private val model: RideBannerViewModel
    ) : Function<Quadruple<ProofOfDeliveryState, OlaBannerState, TrackingBannerState, ActionBannerState>, BannerState> {
        override fun apply(
            quadruple: Quadruple<ProofOfDeliveryState, OlaBannerState, TrackingBannerState, ActionBannerState>
        ): BannerState {
            val (proofOfDeliveryState, olaState, trackingBannerState, actionBannerState) = quadruple
            // Example: at the first tracking Show, wasShown is false and the flag becomes true, so
            // that banner's dismissal tracks the event; every later build passes true. The flag is
            // set as soon as the banner is built.
            if (trackingBannerState is TrackingBannerState.Show) {
                val wasShown = model.isUnTrackableShown
                model.isUnTrackableShown = true
                return trackingBannerState.toBanner(model.dialogCallback, wasShown)
            }
            // Reached only when no tracking banner is showing, so a tracking banner hides the Ola
            // banner and keeps its flag unset.
            if (olaState is OlaBannerState.Show) {
                val wasShown = model.isOlaBannerShown
                model.isOlaBannerShown = true
                return olaState.toBanner(model.dialogCallback, wasShown)
            }
            if (proofOfDeliveryState is ProofOfDeliveryState.Show) {
                return proofOfDeliveryState.toBanner()
            }
            if (actionBannerState is ActionBannerState.Show) {
                // The permission state is read at click time. For BOTH or APP_SETTING the device
                // settings open; any other state opens the in-app notifications settings screen.
                return actionBannerState.toBanner {
                    AnalyticsEventTracker.getInstance().trackRideUpdatesBannerClicked()
                    if (listOf(
                            NotificationUtils.RideNotificationsPermissionState.BOTH,
                            NotificationUtils.RideNotificationsPermissionState.APP_SETTING
                        ).contains(NotificationUtils.getPermissionState())
                    ) {
                        model.composeState.performGeneralAction(ScreenAction.OpenDeviceSettings)
                    } else {
                        model.composeState.openActivity(ScreenDestination.NotificationsSettingsScreen)
                    }
                }
            }
            return BannerState.create(isVisible = false)
        }
    }

    /**
     * These four loggers run as side effects in BannerStreamSwitch and leave each item unchanged.
     */
    private object ProofOfDeliveryLogger : Consumer<ProofOfDeliveryState> {
        override fun accept(proofOfDeliveryState: ProofOfDeliveryState) {
            Logger.log("onProofOfDeliveryState proofOfDeliveryState - $proofOfDeliveryState")
        }
    }

    private object OlaStateLogger : Consumer<OlaBannerState> {
        override fun accept(olaState: OlaBannerState) {
            Logger.log("onOlaState olaState - $olaState")
        }
    }

    private object TrackingStateLogger : Consumer<TrackingBannerState> {
        override fun accept(trackingBannerState: TrackingBannerState) {
            Logger.log("onTrackingBannerState trackingBannerState - $trackingBannerState")
        }
    }

    private object ActionStateLogger : Consumer<ActionBannerState> {
        override fun accept(trackingBannerState: ActionBannerState) {
            Logger.log("onTrackingBannerState trackingBannerState - $trackingBannerState")
        }
    }

    /**
     * The argument order matches the destructuring in QuadrupleToBanner: proof of delivery, Ola,
     * tracking, action.
     */
    private object StateQuadrupleCombiner : Function4<ProofOfDeliveryState, OlaBannerState, TrackingBannerState, ActionBannerState, Quadruple<ProofOfDeliveryState, OlaBannerState, TrackingBannerState, ActionBannerState>> {
        override fun apply(
            t1: ProofOfDeliveryState,
            t2: OlaBannerState,
            t3: TrackingBannerState,
            t4: ActionBannerState
        ): Quadruple<ProofOfDeliveryState, OlaBannerState, TrackingBannerState, ActionBannerState> {
            return Quadruple(t1, t2, t3, t4)
        }
    }

    /**
     * Both conditions are needed: (true, "") gives Hidden, (false, "AB12") gives Hidden, and only
     * (true, "AB12") gives Show.
     */
    private object ProofOfDeliveryMapper : Function<Pair<Boolean, String>, ProofOfDeliveryState> {
        override fun apply(pair: Pair<Boolean, String>): ProofOfDeliveryState {
            val (shouldShow, code) = pair
            return if (shouldShow && code.isNotEmpty()) ProofOfDeliveryState.Show(code)
            else ProofOfDeliveryState.Hidden
        }
    }

    /**
     * The flag is true only when RideTripleMapper found a non-empty pin code and banner media, and
     * the !! relies on that. The empty-media fallback covers a ride whose media is missing.
     */
    private object OlaStateMapper : Function<Quadruple<Boolean, String?, Ride, RideState>, OlaBannerState> {
        override fun apply(quadruple: Quadruple<Boolean, String?, Ride, RideState>): OlaBannerState {
            val (maybeShown, olaPinCode, ride, inRideState) = quadruple
            return if (maybeShown) {
                val pinCode = olaPinCode!!
                val ola = ride.getRideCarClass()?.messages?.olaBannerMedia
                OlaBannerState.Show(
                    olaPinCode = pinCode,
                    olaBannerMedia = ola ?: OlaBannerMedia(),
                    ride = ride,
                    inRideState = inRideState,
                )
            } else {
                OlaBannerState.Hidden
            }
        }
    }

    /**
     * Tracking depends on the ride state, the ride's low-tech fleet data and the fleet media from
     * settings, which fall back to an empty LowTechMedia when absent.
     */
    private object TrackingStateMapper : Function<Triple<Ride, RideState, UserSettings>, TrackingBannerState> {
        override fun apply(
            triple: Triple<Ride, RideState, UserSettings>
        ): TrackingBannerState {
            val (ride, rideState, settings) = triple
            // Before pickup, the banner shows when the ride has low-tech fleet data or is low-tech
            // untrackable.
            if(rideState is RideState.DriverArrived || rideState is RideState.DriverArriving || rideState is RideState.DriverOnTheWay){
                return when {
                    (ride.getLowTechFleetData() != null) -> {
                        TrackingBannerState.Show(
                            ride = ride,
                            lowTechFleetMedia = settings.getLowtechFleetMedia() ?: LowTechMedia()
                        )
                    }
                    ride.isLowTechUntrackable() -> {
                        TrackingBannerState.Show(
                            ride = ride,
                            lowTechFleetMedia = settings.getLowtechFleetMedia() ?: LowTechMedia()
                        )
                    }
                    else -> TrackingBannerState.Hidden
                }
            } else if(rideState is RideState.InTaxi) {
                // In the taxi, it shows only when fleet data exists and reports GPS as unreliable
                // after arrival. With null fleet data, null == false is false, so the banner stays
                // hidden.
                return when {
                    (ride.getLowTechFleetData()?.isGpsReliableAfterArrival() == false) -> {
                        TrackingBannerState.Show(
                            ride = ride,
                            lowTechFleetMedia = settings.getLowtechFleetMedia() ?: LowTechMedia()
                        )
                    }
                    (ride.getLowTechFleetData() != null) -> TrackingBannerState.Hidden
                    else -> TrackingBannerState.Hidden
                }
            }

            return TrackingBannerState.Hidden
        }
    }

    /**
     * Flags true only for a ride that is not a future order, has a non-empty pin code and has Ola
     * banner media. Any other ride gets (false, "", ride).
     */
    private object RideTripleMapper : Function<Ride, Triple<Boolean, String?, Ride>> {
        override fun apply(ride: Ride): Triple<Boolean, String?, Ride> {
            return if (!ride.isOrderedAsFutureOrder() && ride.getOlaPinCode().isNotNullOrEmpty() && ride.getRideCarClass()?.messages?.olaBannerMedia != null) {
                Triple(true, ride.getOlaPinCode(), ride)
            } else {
                Triple(false, "", ride)
            }
        }
    }

    private object RideQuadrupleMapper : Function<Pair<Triple<Boolean, String?, Ride>, RideState>, Quadruple<Boolean, String?, Ride, RideState>> {
        override fun apply(it: Pair<Triple<Boolean, String?, Ride>, RideState>): Quadruple<Boolean, String?, Ride, RideState> {
            return Quadruple(it.first .first, it.first.second, it.first.third, it.second)
        }
    }

    /**
     * Reports triples as equal whenever their flags match, ignoring the pin code and the ride.
     */
    private object RideTripleComparer : BiPredicate<Triple<Boolean, String?, Ride>, Triple<Boolean, String?, Ride>> {
        override fun test(old: Triple<Boolean, String?, Ride>, new: Triple<Boolean, String?, Ride>): Boolean {
            return old.first == new.first
        }
    }

    /**
     * Treats any two Shows as equal even when their ride or media differ, so only Show/Hidden
     * switches get through.
     */
    private object TrackingStateComparer : BiPredicate<TrackingBannerState, TrackingBannerState> {
        override fun test(
            old: TrackingBannerState,
            new: TrackingBannerState
        ): Boolean {
            return (old is TrackingBannerState.Show && new is TrackingBannerState.Show) || (old is TrackingBannerState.Hidden && new is TrackingBannerState.Hidden)
        }
    }

    private object OlaStateComparer : BiPredicate<OlaBannerState, OlaBannerState> {
        override fun test(
            old: OlaBannerState,
            new: OlaBannerState
        ): Boolean {
            return (old is OlaBannerState.Show && new is OlaBannerState.Show) || (old is OlaBannerState.Hidden && new is OlaBannerState.Hidden)
        }
    }

    private object RideStateChecker : Function<RideState, Boolean> {
        override fun apply(rideState: RideState): Boolean {
            return rideState is RideState.InTaxi
        }
    }

    /**
     * Only rides whose car class requires proof of delivery get a code. A non-empty pin code wins
     * over the proof-of-delivery code, and null becomes "". Example: pin "" and delivery code "X9"
     * give "X9".
     */
    private object RideTitleMapper : Function<Ride, String> {
        override fun apply(ride: Ride): String {
            return if (ride.getRideCarClass()?.isProofOfDeliveryRequired == true) {
                (if (ride.getOlaPinCode().isNotNullOrEmpty()) ride.getOlaPinCode() else ride.getProofOfDeliveryCode()) ?: ""
            } else {
                ""
            }
        }
    }

    private object RideStateTripleMapper : Function<Pair<Pair<Ride, RideState>, UserSettings>, Triple<Ride, RideState, UserSettings>> {
        override fun apply(it: Pair<Pair<Ride, RideState>, UserSettings>): Triple<Ride, RideState, UserSettings> {
            return Triple(it.first.first, it.first.second, it.second)
        }
    }

    /**
     * Drops the Unit from refreshSubject; the refresh only forces a new emission and carries no
     * data.
     */
    private val RideStateSettingsMapper: Function<Pair<Pair<RideState, Unit>, UserSettings>, Pair<RideState, UserSettings>> =
        Function { it ->
            Pair(
                it.first.first,
                it.second
            )
        }

    /**
     * Equal when visibility matches, so text or icon changes with the same visibility are dropped.
     */
    private object BannerKeyComparer : BiPredicate<BannerState, BannerState> {
        override fun test(old: BannerState, new: BannerState): Boolean {
            return old.isVisible.value == new.isVisible.value
        }
    }

    /**
     * Same rule as BannerKeyComparer, used for the waiting banner.
     */
    private object BannerChangeComparer : BiPredicate<BannerState, BannerState> {
        override fun test(old: BannerState, new: BannerState): Boolean {
            return old.isVisible.value == new.isVisible.value
        }
    }

    private object RideUpdatesMapper : Function<Pair<RideState, UserSettings>, ActionBannerState> {
        override fun apply(pair: Pair<RideState, UserSettings>): ActionBannerState {
            val (rideState, settings) = pair
            // The banner shows only while ride updates come (the driver on the way, arriving or
            // arrived) and while the permission is not BOTH.
            val isUpdatesState = rideState.isDriverNearby()
            val permissionState = NotificationUtils.getPermissionState()
            return if(
                isUpdatesState &&
                permissionState != NotificationUtils.RideNotificationsPermissionState.BOTH
            ) {
                // This analytics call runs inside the map, once for each value that maps to Show.
                AnalyticsEventTracker.getInstance()
                    .trackRideUpdatesBannerShown()
                ActionBannerState.Show(
                    settings.getRideUpdatesBannerTitle()
                )
            } else ActionBannerState.Hidden
        }
    }

    /**
     * routeBanner is the low-priority input and waitingBanner the high one; both start hidden so
     * combineLatest emits at once.
     */
    private class NotificationBannerSwitch(
        private val routeBanner: Observable<BannerState>,
        private val waitingBanner: Observable<BannerState>
    ) : Function<Boolean, ObservableSource<BannerState>> {
        override fun apply(isRide: Boolean): ObservableSource<BannerState> {
            return if (isRide) {
                Observables.combineLatest(
                    routeBanner.startWithItem(BannerState.create(isVisible = false)),
                    waitingBanner.startWithItem(BannerState.create(isVisible = false))
                ).map(VisibleBannerPicker)
            } else {
                Observable.just(BannerState.create(isVisible = false))
            }
        }
    }

    // The second banner wins while it is visible.
    private object VisibleBannerPicker : Function<Pair<BannerState, BannerState>, BannerState> {
        override fun apply(pair: Pair<BannerState, BannerState>): BannerState {
            val (low, high) = pair
            return if(high.isVisible.value) {
                high
            } else {
                low
            }
        }
    }

    /**
     * Returns null, which hides the route banner, for every state other than DriverArriving and
     * DriverOnTheWay, so DriverArrived hides it too.
     */
    private fun buildRideText(rideState: RideState, ride: Ride, isUpcomingRoutExist: Boolean): NativeText? {

        if (rideState !is RideState.DriverArriving && rideState !is RideState.DriverOnTheWay) {
            return null
        }

        // Once this branch is taken, an empty or missing tooltip returns null and does not fall
        // through to the multi-pickup text.
        if (isUpcomingRoutExist && ride.getRideCarClass()?.isShowUpcomingRouteToPickup() == true)
            return ride.getRideCarClass()?.assignedDuringRideTooltip?.takeIf { it.isNotEmpty() }?.let { NativeText.Simple(it) }

        return if (ride.isMultiPickup()){
            NativeText.Resource(R.string.multi_pickup_taxi_marker_info)
        } else null
    }

    /**
     * True only when the ride status is "Waiting" in any letter case, the supplier message is
     * non-empty and the cancellation window has passed.
     */
    private fun isWaitingWithCancellation(
        ride: Ride,
        userSettings: UserSettings
    ): Boolean {

        val waitingForMessage = userSettings.getSupplierMessage()?.getText()

        // The empty-message check means the waiting banner never shows with blank text.
        return if(!"Waiting".equals(ride.getStatus(), ignoreCase = true) || waitingForMessage.isNullOrEmpty()){
            false
        } else {
            val supplierCancellationSettings = ride.getSupplierCancellationSettings()
            isCancellationWindowPassed(supplierCancellationSettings, userSettings)
        }
    }

    private fun isCancellationWindowPassed(
        supplierCancellationSettings: SupplierCancellationSettings?,
        userSettings: UserSettings
    ): Boolean {

        // Without cancellation settings the window never counts as passed.
        if(supplierCancellationSettings == null) {
            return false
        }

        return try {
            // The time since the supplier's ping, on the server clock (device time minus the
            // settings' server delta), against the threshold plus the extension -- the window the
            // legacy DriverCancelWarningPanel counts down. Example: 340_000 ms since the ping
            // reaches a threshold of 300_000 plus an extension of 0, so the window has passed; with
            // an extension of 60_000 the total is 360_000, and it has not.
            DateFormatUtils.millisSince(userSettings.getServerTimestampDelta()) - supplierCancellationSettings.getPingAt() >=
                    supplierCancellationSettings.getThreshold() + getCancellationWindowMillis(supplierCancellationSettings)
        } catch (e: Exception) {
            // Any exception while reading the times or settings counts as a window that has not
            // passed, so the waiting banner stays hidden.
            false
        }
    }

    /**
     * The "I'll be right there" extension counts only when it is on and was pressed strictly after
     * the ping. An equal time adds 0.
     */
    private fun getCancellationWindowMillis(supplierCancellationSettings: SupplierCancellationSettings): Long =
        if (supplierCancellationSettings.isIllBeRightThereEnabled()
            && supplierCancellationSettings.getIllBeRightThereAt() > supplierCancellationSettings.getPingAt()
        ) {
            supplierCancellationSettings.getIllBeRightThereThreshold().toLong()
        } else {
            0L
        }
}
