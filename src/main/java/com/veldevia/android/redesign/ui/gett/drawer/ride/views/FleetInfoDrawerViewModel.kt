/*
 * Feeds a driver card's Compose state and a set of LiveData from reactive streams, and routes the
 * card's taps to whichever host is listening. Nothing is wired until activate runs: it subscribes
 * to the ride state, the user settings and the ride entity, passes each through the small
 * single-purpose mapper objects below, drops repeats and writes the results into uiState and into
 * LiveData. The two click subjects are fed by the callbacks inside uiState. activate joins each
 * click with the latest ride and ride state, records analytics, then hands a phone number or a
 * rating flag either to an observing XML drawer or to composeState.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.webkit.URLUtil
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.createCallDriverButtonCtaState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DriverInfoSettings
import unnamed.DriverInfoUiState
import unnamed.FutureRideUiMapper
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.RideState
import unnamed.ScreenAction
import unnamed.UserSessionManager

class FleetInfoDrawerViewModel(
    private val userManagementRepository: UserSessionManager,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    /**
     * Read once, when the object is built, so activate subscribes to the rideState of this
     * rideDrawer instance.
     */
    private val rideRepository = gettFlow.orderParams.rideDrawer

    /**
     * Public, so other callers can push clicks as well; only activate consumes these subjects,
     * after throttling them.
     */
    val callDriverClicks = PublishSubject.create<Unit>()
    val driverInfoClicks = PublishSubject.create<Unit>()

    /**
     * The call button starts hidden and with empty text until activate fills both, and
     * onIndexChanged does nothing. onHeightChanged posts to fleetInfoPeekSize, which is declared
     * below, so that lambda must only run after construction has finished.
     */
    val uiState = DriverInfoUiState(
        callDriverButton = createCallDriverButtonCtaState(
            isVisible = false,
            text = NativeText.empty(),
            callback = {
                callDriverClicks.onNext(Unit)
            }
        ),
        onDriverInfoClick = mutableStateOf({ driverInfoClicks.onNext(Unit) }),
        onIndexChanged = mutableStateOf<(Int) -> Unit>({ }),
        onHeightChanged = mutableStateOf<((Int) -> Unit)?>({ height -> fleetInfoPeekSize.postValue(height) })
    )

    /**
     * The streams of the classic XML drawer (FleetInfoDrawerView): the card's measured height (its
     * peek size), the card's texts (division name, provided by), the driver's phone to dial and
     * the driver details to open (true hides the driver rating). While the XML drawer observes, it
     * dials and opens them itself; otherwise the Compose host does, as before.
     */
    private val fleetInfoPeekSize = MutableLiveData<Int>()
    /**
     * The first value is the car class name and the second is the driver display name. Because
     * Pair compares both values, distinctUntilChanged passes a new pair when either text changes.
     */
    private val screenParams = MutableLiveData<Pair<String, String>>()
    private val phoneDial = SingleTriggerLiveData<String>()
    private val openDriverInfo = SingleTriggerLiveData<Boolean>()

    /** The card's state under the name the XML drawer reads. */
    fun fleetInfoState(): DriverInfoUiState = uiState

    /**
     * Each getter returns its field as read-only LiveData, so only this class posts values.
     */
    fun fleetInfoPeekSize(): LiveData<Int> = fleetInfoPeekSize

    fun screenParams(): LiveData<Pair<String, String>> = screenParams

    fun phoneDial(): LiveData<String> = phoneDial

    fun openDriverInfo(): LiveData<Boolean> = openDriverInfo

    /**
     * Drops the click's Unit and keeps the ride and state that withLatestFrom attached.
     */
    object RideDriverPairMapper {
        fun toRideDriverPair(
            it: Triple<Unit, Ride, RideState>
        ): Pair<Ride, RideState> {
            return it.second to it.third
        }
    }

    object DriverPhoneFilter {
        fun hasDriverPhone(
            pair: Pair<Ride, RideState>
        ): Boolean {
            // A null driver, a null phone and an empty phone all count as missing, so those clicks
            // stop here, before analytics and dialing.
            return (pair.first.driver?.phone ?: "").isNotEmpty()
        }
    }

    object DriverPhoneDialer {
        fun dialDriverPhone(
            pair: Pair<Ride, RideState>
        ) {
            // Only records the ride state and ride with RideAnalytics. The dial itself happens in
            // activate's subscriber.
            RideAnalytics.trackRideState(pair.second, pair.first)
        }
    }

    object DriverPhoneExtractor {
        fun getDriverPhone(
            pair: Pair<Ride, RideState>
        ): String {
            // From the call chain this never falls back to "", since hasDriverPhone has already
            // filtered out a missing phone.
            return pair.first.driver?.phone ?: ""
        }
    }

    object RideDriverOpenPairMapper {
        fun toRideDriverOpenPair(
            it: Triple<Unit, Ride, RideState>
        ): Pair<Ride, RideState> {
            return it.second to it.third
        }
    }

    object RideAssignedFilter {
        fun isRideAssigned(
            pair: Pair<Ride, RideState>
        ): Boolean {
            // Clicks for rides that FutureRideUiMapper.isAssigned rejects are dropped, with no
            // analytics and no screen.
            return FutureRideUiMapper.isAssigned(pair.first)
        }
    }

    object DriverInfoOpener {
        fun openDriverInfo(
            pair: Pair<Ride, RideState>
        ) {
            // Like dialDriverPhone, this only records analytics.
            RideAnalytics.trackRideState(pair.second, pair.first)
        }
    }

    object DriverStateMapper {
        fun isDriverState(
            it: RideState
        ): Boolean {
            // True only for DriverOnTheWay, so every other state, InTaxi included, hides the call
            // button.
            return it is RideState.DriverOnTheWay
        }
    }

    object NotDriverStateFilter {
        fun isNotDriverState(
            pair: Pair<Ride, RideState>
        ): Boolean {
            // The result becomes hideDriverRating, so every state except InTaxi gives true.
            return pair.second !is RideState.InTaxi
        }
    }

    object DriverSectionMapper {
        fun getDriverSection(
            userSettings: UserSettings
        ): DriverInfoSettings.DriverSection {
            // If driverInfoSettings or callSection is null, a default DriverSection is used, so
            // the title pipeline still emits.
            return userSettings.driverInfoSettings?.callSection
                ?: DriverInfoSettings.DriverSection()
        }
    }

    object DriverSectionTitleMapper {
        fun getDriverSectionTitle(
            driverSection: DriverInfoSettings.DriverSection
        ): String {
            return driverSection.callButtonTitle
        }
    }

    object CarClassNameMapper {
        fun getCarClassName(it: Ride): String {
            // A null car class or name gives "", which still reaches the subscriber as an empty
            // division text.
            return it.rideCarClass?.name ?: ""
        }
    }

    object DriverDisplayNameMapper {
        fun getDriverDisplayName(
            pair: Pair<Ride, UserSettings>
        ): String {
            val ride = pair.first
            val userSettings = pair.second
            val driver = ride.driver
            // With a non-empty partner the result is the settings' first name plus the partner,
            // trimmed: first name "A" and partner "B" give "A B", and an empty first name gives
            // just "B". Without a partner it is providedBy or "", and with no driver it is "".
            return when {
                driver?.partner?.isNotEmpty() == true -> {
                    val userSettingsFirstName = userSettings.driverInfo.firstName
                    "$userSettingsFirstName ${driver.partner}".trim()
                }

                driver != null -> {
                    driver.providedBy ?: ""
                }

                else -> ""
            }
        }
    }

    object CarImageUrlMapper {
        fun toHttpsImageUrl(
            it: Ride
        ): String {
            // URLUtil.isHttpsUrl returns false for null, so a missing icon URL takes the false
            // branch and ends as "".
            val isHttpsUrl = URLUtil.isHttpsUrl(it.rideCarClass?.themedPickerIconUrl)
            return when (isHttpsUrl) {
                true -> {
                    it.rideCarClass?.themedPickerIconUrl ?: ""
                }

                false -> {
                    it.rideCarClass?.themedPickerIconUrl?.replaceFirst(Regex("^http:"), "https:") ?: ""
                }
            }
        }
    }

    override fun activate() {
        super.activate()
        // distinctUntilChanged limits the log and the state write to real changes of visibility,
        // not to every ride state emission.
        addDisposable(
            rideRepository
                .rideState
                .map(DriverStateMapper::isDriverState)
                .distinctUntilChanged()
                .subscribe(
                    { isVisible ->
                        Logger.log("callDriverButton isVisible - $isVisible")
                        uiState.callDriverButton.isVisible.value = isVisible
                    }
                )
        )

        addDisposable(
            userManagementRepository
                .userSettingsStream()
                .map(DriverSectionMapper::getDriverSection)
                .map(DriverSectionTitleMapper::getDriverSectionTitle)
                .distinctUntilChanged()
                .subscribe(
                    { callButtonTitle ->
                        Logger.log("callDriverButton callButtonTitle - $callButtonTitle")
                        // The button keeps its empty text until the settings stream first emits.
                        uiState.callDriverButton.content.text.value = NativeText.Simple(callButtonTitle)
                    }
                )
        )

        addDisposable(
            userManagementRepository
                .rideEntityStream()
                .map(CarClassNameMapper::getCarClassName)
                .distinctUntilChanged()
                .subscribe(
                    { divisionName ->
                        Logger.log("divisionName - $divisionName")
                        uiState.divisionName.value = NativeText.Simple(
                            text = divisionName
                        )
                    }
                )
        )

        // withLatestFrom recomputes only when a new ride entity arrives, using the latest
        // settings. A ride emitted before any settings is dropped, and a settings change on its
        // own leaves the name unchanged.
        addDisposable(
            userManagementRepository.rideEntityStream()
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map(DriverDisplayNameMapper::getDriverDisplayName)
                .distinctUntilChanged()
                .subscribe(
                    { providedBy ->
                        Logger.log("providedBy - $providedBy")
                        uiState.providedBy.value = NativeText.Simple(
                            text = providedBy
                        )
                    }
                )
        )

        // The card's two texts together, for the XML drawer.
        addDisposable(
            userManagementRepository.rideEntityStream()
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map { pair ->
                    Pair(CarClassNameMapper.getCarClassName(pair.first), DriverDisplayNameMapper.getDriverDisplayName(pair))
                }
                .distinctUntilChanged()
                .subscribe { texts -> screenParams.postValue(texts) }
        )

        addDisposable(
            userManagementRepository
                .rideEntityStream()
                .map(CarImageUrlMapper::toHttpsImageUrl)
                .distinctUntilChanged()
                .subscribe(
                    { divisionIcon ->
                        Logger.log("divisionImage - $divisionIcon")
                        // This may be "" when the car class has no icon URL.
                        uiState.divisionIcon.url.value = divisionIcon
                    }
                )
        )

        // Clicks arrive before both the ride entity and the ride state have emitted are dropped by
        // withLatestFrom. The filter runs before doOnNext, so analytics are recorded only for
        // clicks that go on to dial.
        addDisposable(
            callDriverClicks.throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream(),
                    rideRepository.rideState
                )
                .map(RideDriverPairMapper::toRideDriverPair)
                .filter(DriverPhoneFilter::hasDriverPhone)
                .doOnNext(DriverPhoneDialer::dialDriverPhone)
                .map(DriverPhoneExtractor::getDriverPhone)
                .subscribe(
                    { driverPhone ->
                        Logger.log("PhoneDial driverPhone - $driverPhone")
                        // Each dial goes to one host only: to the XML drawer while phoneDial has
                        // an active observer, which LiveData counts only in a started lifecycle,
                        // and otherwise to the Compose host.
                        if (phoneDial.hasActiveObservers()) {
                            phoneDial.postValue(driverPhone)
                        } else {
                            // The Compose path receives the number as a general ScreenAction
                            // instead of through LiveData.
                            composeState.performGeneralAction(ScreenAction.PhoneDial(driverPhone))
                        }
                    }
                )
        )

        // This is the same join as for the call button, except that only assigned rides pass and
        // the ride state is then turned into the rating flag.
        addDisposable(
            driverInfoClicks.throttleOnClick()
                .withLatestFrom(
                    userManagementRepository.rideEntityStream(),
                    rideRepository.rideState
                )
                .map(RideDriverOpenPairMapper::toRideDriverOpenPair)
                .filter(RideAssignedFilter::isRideAssigned)
                .doOnNext(DriverInfoOpener::openDriverInfo)
                .map(NotDriverStateFilter::isNotDriverState)
                .subscribe(
                    { open ->
                        Logger.log("onOpenDriverInfo - $open")
                        if (openDriverInfo.hasActiveObservers()) {
                            // postValue can be called from any thread and delivers on the main
                            // thread.
                            openDriverInfo.postValue(open)
                            // Returning here leaves the event to the XML drawer alone. Without it,
                            // the Compose host would also open the screen.
                            return@subscribe
                        }
                        // The Compose host gets no ride object, so the screen's only input from
                        // this click is the rating flag.
                        composeState.openActivity(
                            ScreenDestination.DriverInfoScreen(
                                ride = null,
                                hideDriverRating = open,
                                isFromHistory = false
                            )
                        )
                    }
                )
        )
    }
}
