package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.managers.ride.RideEvents
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.CardState
import com.veldevia.android.redesign.ui.composeables.CtaContentState
import com.veldevia.android.redesign.ui.composeables.DriverInfoState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.createCallDriverButtonCtaState
import com.veldevia.android.redesign.ui.composeables.createIWillBeTightThereButtonCtaState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.ActivityEffect
import unnamed.AnalyticsEventTracker
import unnamed.ApiResponse
import unnamed.AppHelper
import unnamed.BaseApiTask
import unnamed.CombineHelper
import unnamed.DateFormatUtils
import unnamed.DeprecatedApi
import unnamed.DriverInfoSettings
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.RideFlowDrawerNavigator
import unnamed.RideState
import unnamed.RideTextStrings
import unnamed.ScreenAction
import unnamed.RideStateManager.UserInput
import unnamed.UserSessionManager

class DriverInfoDrawerViewModel(
    val userManagementRepository: UserSessionManager,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    /**
     * Source of the `RideState` stream that gates button visibility and picks the driver-details
     * mode.
     */
    private val rideStream: RideFlowDrawerNavigator = gettFlow.orderParams.rideDrawer

    /**
     * Each subject is a `PublishSubject`, which keeps no value, so a click emitted before
     * `activate()` subscribes is lost.
     */
    private val callDriverClicks: PublishSubject<Unit> = PublishSubject.create()
    private val iWillBeThereClicks: PublishSubject<Unit> = PublishSubject.create()
    private val tightThereClicks: PublishSubject<Unit> = PublishSubject.create()
    private val willBeThereDisableRequests: PublishSubject<Unit> = PublishSubject.create()
    private val indexSelections: PublishSubject<Int> = PublishSubject.create()

    /**
     * The state starts with hidden buttons and empty text, and its callbacks only feed the
     * subjects above; `activate()` later fills in the real values.
     */
    val uiState: DriverInfoState = DriverInfoState(
        callDriverButton = createCallDriverButtonCtaState(
            false,
            NativeText.EMPTY
        ) {
            callDriverClicks.onNext(Unit)
        },
        iWillBeTightThere = createIWillBeTightThereButtonCtaState(
            isVisible = false,
            text = NativeText.EMPTY,
            callback = {
                tightThereClicks.onNext(Unit)
            }
        ),
        driverInfoCallback = mutableStateOf({
            iWillBeThereClicks.onNext(Unit)
        }),
        driverInfoRowState = mutableStateOf(CardState.Data()),
    )

    /** The driver card's state under the name the classic XML drawer (DriverInfoDrawerView) reads. */
    val driverInfoState: DriverInfoState get() = uiState

    /**
     * The events of the XML drawer: the driver's phone to dial, the driver details to open (true
     * hides the driver rating), and the "I'll be there" message to send. An event goes to the XML
     * drawer while it observes; otherwise the Compose host acts on it as before.
     */
    val dialPhoneEvent = SingleTriggerLiveData<String>()
    val openDriverInfoEvent = SingleTriggerLiveData<Boolean>()
    val willBeThereClickedEvent = SingleTriggerLiveData<WillBeThereParams>()

    /**
     * The ride whose in-ride driver settings the XML drawer offers (BaseActivity.
     * showDriverInRideSettingsAlert). Nothing in this tree sets it yet: the old flow raised it for a
     * ride owner on a division with ride preferences, and this tree's Ride holds neither flag.
     */
    val driverInRideSettingsAlertEvent = SingleTriggerLiveData<Ride>()

    /** Where the XML drawer hands back a ride its action changed (the rolled-back "I'll be there"). */
    val rideManager = RideManager()

    /**
     * Payload for the XML drawer: the ride with its stamped click time, and that same time.
     */
    data class WillBeThereParams(
        val ride: Ride,
        val willBeThereTime: Long
    )

    /**
     * An inner class, so it can reach the enclosing model's `userManagementRepository`.
     */
    inner class RideManager {
        /** The ride goes to the ride session as the Compose drawer's rollback sends it. */
        fun onEvent(event: RideEvents.Event.RideActionPayload) {
            // Pushes the ride back into the ride session under the caller's source tag, as
            // `WillBeThereTask` does on rollback.
            userManagementRepository.onRideServiceInput(UserInput.ActiveRideUpdate(event.ride, event.source))
        }
    }

    /**
     * Returns whether there was an active observer and posts only then; a false result tells the
     * caller to use the Compose fallback. `postValue` delivers asynchronously on the main thread.
     */
    private fun <T> MutableLiveData<T>.postIfObserved(value: T): Boolean =
        hasActiveObservers().also { observed -> if (observed) postValue(value) }

    data class IWillBeThereClickedParams(
        val ride: Ride,
        val userSettings: UserSettings,
        val currentTimeInMs: Long
    )

    /**
     * Each subscription is handed to `addDisposable`. Because of `withLatestFrom`, a click emits
     * nothing until every stream it joins has emitted at least once.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")

        /**
         * Call-driver flow: a throttled click is paired with the latest ride and ride state, then
         * reduced to a (ride, state) pair.
         */
        addDisposable(
            callDriverClicks.throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream(),
                    rideStream.rideState
                )
                .map(RideStatePairMapper::splitRideState)
                .subscribe { (currentRide, currentRideState) ->
                    val driver = currentRide.driver
                    Logger.log("callDriverButtonClicked driver ${driver?.phone}")
                    // A null or empty phone ends the click here, with no analytics and no dial.
                    currentRide.driver?.phone?.takeIf { it.isNotEmpty() }?.let { dialNumber ->
                        RideAnalytics.trackRideState(currentRideState, currentRide)
                        // The XML drawer dials when it observes; otherwise the Compose host
                        // performs `PhoneDial` with the same number.
                        if (!dialPhoneEvent.postIfObserved(dialNumber)) {
                            composeState.performGeneralAction(ScreenAction.PhoneDial(dialNumber))
                        }
                    }
                },
        )

        addDisposable(
            iWillBeThereClicks.throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream(),
                    rideStream.rideState
                )
                .map(TripleToRidePairMapper::splitRidePair)
                .subscribe { (currentRide, currentRideState) ->
                    Logger.log("iWillBeThereClicked canClickDriverDetails ${currentRide.shouldShowDriverDetails()}")
                    // When `shouldShowDriverDetails()` is false, the click is logged and then
                    // ignored.
                    if (currentRide.shouldShowDriverDetails()) {
                        RideAnalytics.trackRideState(currentRideState, currentRide)
                        // The flag is true in every state except `InTaxi`. For example,
                        // `DriverArrived` gives true and `InTaxi` gives false. The same value is
                        // passed as the second `DriverInfoScreen` argument in the fallback below.
                        if (openDriverInfoEvent.postIfObserved(currentRideState !is RideState.InTaxi)) {
                            return@subscribe
                        }
                        composeState.openActivity(
                            ScreenDestination.DriverInfoScreen(
                                null,
                                currentRideState !is RideState.InTaxi,
                                false,
                            ),
                        )
                    }
                },
        )

        addDisposable(
            tightThereClicks.throttleOnClick()
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .map(RideExtractor::extractRide)
                .doOnNext {
                    // Starts the loading-then-hide sequence of the button before the request is
                    // built.
                    willBeThereDisableRequests.onNext(Unit)
                }
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map(IWillBeThereParamsMapper::buildParams)
                .doOnNext { params ->
                    AnalyticsEventTracker.getInstance().trackDriverArrivedIllBeThereClicked(params.ride)
                    // Stamps the click time on the ride before pushing it as an active ride
                    // update; `WillBeThereTask` resets it to 0 if the request fails.
                    params.ride.setIllBeRightThereClickTime(params.currentTimeInMs)
                    userManagementRepository.onRideServiceInput(
                        UserInput.ActiveRideUpdate(params.ride, "onIWillBeThereClicked DrawerView")
                    )
                }.subscribe { params ->
                    Logger.log("iWillBeThereClicked")
                    // When the XML drawer observes, it sends the request itself; otherwise
                    // `startWillBeThereFlow` runs on the host activity.
                    if (willBeThereClickedEvent.postIfObserved(WillBeThereParams(params.ride, params.currentTimeInMs))) {
                        return@subscribe
                    }
                    composeState.performActivityAction { activity ->
                        startWillBeThereFlow(activity, params)
                    }
                },
        )

        /**
         * Disable flow: replaces the button content with the car class's "going out" title, then
         * after 2000 ms hides and disables the button. `delay` without a scheduler emits on
         * RxJava's computation scheduler.
         */
        addDisposable(
            willBeThereDisableRequests.throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream().map(CarClassMessageTextMapper::toCarClassText)
                )
                .map(SecondStringExtractor::extractSecondString)
                .doOnNext {
                    Logger.log("disableWillBeThereButton started")
                    uiState.iWillBeTightThere.content.loadingParams.value = CtaContentState.Text(it)
                }
                .delay(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    Logger.log("disableWillBeThereButton finished")
                    // The visibility stream below uses `distinctUntilChanged`, so it shows the
                    // button again only after its own value turns false and then true.
                    uiState.iWillBeTightThere.isVisible.value = false
                    uiState.iWillBeTightThere.content.enabled.value = false
                }
        )

        /**
         * Only rides that have a driver pass, so `DriverExtractor`'s cast sees a non-null driver.
         * The result goes through `shareInScope` before the several subscribers below reuse it.
         */
        val driverStream = userManagementRepository.rideEntityStream()
            .filter(HasDriverFilter::hasDriver)
            .map(DriverExtractor::extractDriver)
            .shareInScope()

        /**
         * Falls back to a default `DriverSection` when settings have no call section.
         */
        val settingsStream = userManagementRepository.userSettingsStream()
            .map(DriverSectionExtractor::extractDriverSection)
            .shareInScope()

        /**
         * The name is only updated once settings carry `appConfig.media`, because the placeholder
         * for a missing name comes from it.
         */
        addDisposable(
            driverStream.withLatestFrom(userManagementRepository.userSettingsStream())
                .filter { (_, userSettings) ->
                    userSettings.appConfig?.media != null
                }.map { (driver, userSettings) ->
                    val rideDescriptions = userSettings.appConfig?.media as RideTextStrings
                    driver to rideDescriptions
                }.map(DriverTitleMapper::toDriverTitle)
                .distinctUntilChanged()
                .subscribe { driverName ->
                    Logger.log("driverName changed - $driverName")
                    (uiState.driverInfoRowState.value as? CardState.Data)?.let {
                        // Written only when the row holds `CardState.Data` with a name field; any
                        // other row state skips the update.
                        it.name?.value = NativeText.Simple(driverName)
                    }
                },
        )


        /**
         * Pairs the latest ride state with the latest ride. The button is shown only for
         * `DriverArrived` together with `shouldShowIWillBeThere()`.
         */
        addDisposable(
            CombineHelper.combine(
                rideStream.rideState,
                userManagementRepository.rideEntityStream()
            ).map(RideStateVisibilityMapper::visibleForRide)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("iWillBeTightThere isVisible changed - $it")
                    uiState.iWillBeTightThere.isVisible.value = it
                },
        )

        addDisposable(
            rideStream.rideState.map(RideStateActiveFilter::isActiveRideState)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("callDriverButton isVisible changed - $it")
                    // With the dial redesign off, the standalone call button is toggled. With it
                    // on, the card's own call button is toggled and its callback is rebound to the
                    // same click subject.
                    if (!FeatureFlags.isDialRedesignEnabled) {
                        uiState.callDriverButton.isVisible.value = it
                    } else {
                        (uiState.driverInfoRowState.value as? CardState.Data)?.let { cardState ->
                            cardState.callButton.isVisible.value = it
                            cardState.callButton.content.callback.value = {
                                callDriverClicks.onNext(Unit)
                            }

                        }
                    }
                },
        )

        /**
         * The driver streams below map missing fields to "". `distinctUntilChanged` writes state
         * only when a value really changes.
         */
        addDisposable(
            driverStream.map(DriverTflLicenseMapper::toTflLicense)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("driverLicenseNumber changed - $it")
                    (uiState.driverInfoRowState.value as? CardState.Data)?.let {state ->
                        state.secondRowExtraText?.value = NativeText.Simple(it)
                    }
                },
        )

        addDisposable(
            driverStream
                .map(DriverPictureMapper::toPictureUrl)
                .distinctUntilChanged()
                .subscribe { pictureUrl ->
                    Logger.log("driverImage image changed - $pictureUrl")
                    (uiState.driverInfoRowState.value as? CardState.Data)?.let {
                        it.image?.let { image ->
                            image.imageUrl?.value = pictureUrl
                        }
                    }
                },
        )

        addDisposable(
            driverStream
                .map(DriverRatingMapper::toRating)
                .distinctUntilChanged()
                .subscribe { rating ->
                    Logger.log("driverImage rating changed - $rating")
                    (uiState.driverInfoRowState.value as? CardState.Data)?.let {
                        it.rating?.let { carRating ->
                            carRating.rating?.value = rating
                        }
                    }
                },
        )


        addDisposable(
            driverStream
                .map(DriverCarModelMapper::toCarModel)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("carModel changed - $it")
                    uiState.carModel.value = NativeText.Simple(it)
                },
        )

        addDisposable(
            driverStream
                .map(DriverCarColorMapper::toCarColor)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("carColor changed - $it")
                    uiState.carColor.value = NativeText.Simple(it)
                },
        )

        addDisposable(
            driverStream
                .map(DriverLicensePlateMapper::toLicensePlate)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("carPlateNumber changed - $it")
                    uiState.carPlateNumber.value = NativeText.Simple(it)
                },
        )

        addDisposable(
            driverStream.withLatestFrom(
                userManagementRepository.userSettingsStream()
            ).map(DriverProvidedByMapper::mapToProvidedBy)
                .distinctUntilChanged()
                .subscribe { providedBy ->
                    Logger.log("providedBy changed - $providedBy")
                    (uiState.driverInfoRowState.value as? CardState.Data)?.let {
                        // See `DriverProvidedByMapper` for how this text is chosen.
                        it.bottomRow?.value = NativeText.Simple(providedBy)
                    }
                },
        )

        addDisposable(
            settingsStream.map(DriverSectionTitleMapper::toSectionTitle)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("callDriverButton text changed - $it")
                    // The call button title follows the settings call section and is re-applied
                    // only when the title changes.
                    uiState.callDriverButton.content.text.value = NativeText.Simple(it)
                },
        )

        addDisposable(
            userManagementRepository.rideEntityStream()
                .map(CarClassMessageMapper::toCarClassMessage)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("iWillBeTightThere text changed - $it")
                    // The button text follows the ride's car class title, or "" when the class or
                    // its messages are missing.
                    uiState.iWillBeTightThere.content.text.value = NativeText.Simple(it)
                },
        )
    }

    private object TripleToRidePairMapper {
        /**
         * Drops the click's `Unit` and keeps the ride and ride state from the `withLatestFrom`
         * triple.
         */
        fun splitRidePair(input: Triple<Unit, Ride, RideState>): Pair<Ride, RideState> {
            return input.second to input.third
        }
    }

    private object DriverExtractor {
        /**
         * Callers filter through `HasDriverFilter` first, so the cast does not meet null.
         */
        fun extractDriver(ride: Ride): Driver = ride.driver as Driver
    }

    private object SecondStringExtractor {
        fun extractSecondString(input: Pair<Unit, String>): String = input.second
    }

    private object RideExtractor {
        fun extractRide(input: Pair<Unit, Ride>): Ride = input.second
    }

    private object HasDriverFilter {
        fun hasDriver(ride: Ride): Boolean = ride.driver != null
    }

    private object DriverTflLicenseMapper {
        fun toTflLicense(driver: Driver): String = driver.tflLicenseFormatted ?: ""
    }

    private object DriverPictureMapper {
        fun toPictureUrl(driver: Driver): String = driver.picture ?: ""
    }

    private object DriverRatingMapper {
        fun toRating(driver: Driver): String = driver.ratingText ?: ""
    }

    private object DriverCarModelMapper {
        fun toCarModel(driver: Driver): String = driver.carModel ?: ""
    }

    private object DriverCarColorMapper {
        fun toCarColor(driver: Driver): String = driver.carColor ?: ""
    }

    private object DriverLicensePlateMapper {
        fun toLicensePlate(driver: Driver): String = driver.licenseNumber ?: ""
    }

    private object DriverProvidedByMapper {
        /**
         * A non-empty partner wins. For example, title "Provided by" with partner "Fleet A" gives
         * "Provided by Fleet A". An empty title gives " Fleet A", which trims to "Fleet A".
         * Otherwise `driver.providedBy` is used, then "".
         */
        fun mapToProvidedBy(input: Pair<Driver, UserSettings>): String {
            val (driver, userSettings) = input

            return driver.partner?.takeIf { it.isNotEmpty() }?.let { partner ->
                "${userSettings.appConfig.providedByTitle} $partner".trim()
            } ?: driver.providedBy ?: ""
        }
    }

    private object DriverSectionExtractor {
        fun extractDriverSection(userSettings: UserSettings): DriverInfoSettings.DriverSection {
            // Missing `driverInfoSettings` or a missing call section both yield a default section.
            return userSettings.driverInfoSettings?.callSection ?: DriverInfoSettings.DriverSection()
        }
    }

    private object DriverSectionTitleMapper {
        fun toSectionTitle(section: DriverInfoSettings.DriverSection): String = section.callButtonTitle
    }

    private object IWillBeThereParamsMapper {
        fun buildParams(input: Pair<Ride, UserSettings>): IWillBeThereClickedParams {
            val (ride, userSettings) = input
            // The time comes from `DateFormatUtils.millisSince` applied to the settings' server
            // timestamp delta.
            return IWillBeThereClickedParams(
                ride,
                userSettings,
                DateFormatUtils.millisSince(userSettings.serverTimestampDelta)
            )
        }
    }

    private object CarClassMessageMapper {
        fun toCarClassMessage(currentRide: Ride): String {
            return currentRide.rideCarClass?.messages?.goingOutButtonTitle ?: ""
        }
    }



    private object CarClassMessageTextMapper {
        fun toCarClassText(currentRide: Ride): String {
            // The same lookup as `CarClassMessageMapper`; this one feeds the loading text shown
            // while the button is being disabled.
            return currentRide.rideCarClass?.messages?.goingOutButtonTitle ?: ""
        }
    }

    private object RideStateVisibilityMapper {
        fun visibleForRide(pair: Pair<RideState, Ride>): Boolean {
            val (currentRideState, currentRide) = pair
            // For example, `DriverArrived` with `shouldShowIWillBeThere()` false gives false; any
            // other state gives false regardless of the ride.
            return currentRideState == RideState.DriverArrived && currentRide.shouldShowIWillBeThere()
        }
    }

    private object RideStateActiveFilter {
        fun isActiveRideState(rideState: RideState): Boolean {
            // Exactly these three pre-pickup states show the call button; `InTaxi` and all others
            // hide it.
            return rideState == RideState.DriverArrived ||
                    rideState == RideState.DriverArriving ||
                    rideState == RideState.DriverOnTheWay
        }
    }

    private object RideStatePairMapper {
        fun splitRideState(input: Triple<Unit, Ride, RideState>): Pair<Ride, RideState> {
            return input.second to input.third
        }
    }

    private object DriverTitleMapper {
        fun toDriverTitle(input: Pair<Driver, RideTextStrings>): String {
            val (driver, mediaUrls) = input
            // A null or empty name falls back to the media placeholder, so a driver with name ""
            // shows `driverNamePlaceholder`.
            return if (driver.name?.isEmpty() == false) {
                driver.name ?: ""
            } else {
                mediaUrls.driverNamePlaceholder
            }
        }
    }

    /**
     * Stamps the click time again, then runs `WillBeThereTask` with the user's phone and the ride
     * id as its arguments.
     */
    @SuppressLint("StaticFieldLeak")
    private fun startWillBeThereFlow(
        context: BaseActivity<*>,
        iWillBeThereClickedParams: IWillBeThereClickedParams
    ) {
        iWillBeThereClickedParams.ride.setIllBeRightThereClickTime(iWillBeThereClickedParams.currentTimeInMs)
        AppHelper.executeTask(WillBeThereTask(iWillBeThereClickedParams, this), Bundle().apply {
            putString("phone", ApplicationSettings.getInstance().getUserPhone())
            putLong("rideId", iWillBeThereClickedParams.ride.id)
        })
    }

    /**
     * Holds the params and the model, so that on completion it can roll back the ride and show a
     * toast through the model's `composeState`.
     */
    class WillBeThereTask(
        private val params: IWillBeThereClickedParams,
        private val model: DriverInfoDrawerViewModel,
    ) :
        BaseApiTask() {

        @DeprecatedApi
        override fun onPostExecute(result: ApiResponse?) {
            // The stamp is kept when the result is null, carries no error, or reports the service
            // as unavailable; only other errors roll it back.
            if (result != null && result.error != null && !result.isServiceUnavailable) {
                // rollback temp change (the ride keeps the "I'll be there" time only here)
                params.ride.setIllBeRightThereClickTime(0L)

                model.userManagementRepository.onRideServiceInput(
                    UserInput.ActiveRideUpdate(
                        params.ride,
                        "onIWillBeThereClicked",
                    ),
                )

                // The toast shows the error message, or an empty text when the message is null.
                model.composeState.showToast(ActivityEffect(NativeText.Simple(result.error.message ?: "")))
            }
        }
    }

}
