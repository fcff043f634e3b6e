/*
 * Collects live and in-memory location fixes, permission and provider flags, and user actions in
 * BehaviorSubjects, and turns them into streams for screens. Callers push state through the on,
 * set and update methods. Each of these pushes into one subject, so current subscribers see the
 * new value at once and new subscribers receive the latest one. permissionStatus folds five flags
 * into a single UiStateItem by a fixed priority. userLocationObserver always resolves to some
 * UserLocation by falling back from live to memory, then to last known, then to the country
 * location from settings. The init block debounces live fixes into lastKnownLocation and persists
 * them to AppProfile at most once per three-second window.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.google.android.gms.common.api.Status
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

// single point class which consumes live location, maintain user permission / gps enabled state and
// notify when complete location could be requested
@SuppressLint("CheckResult")
class LocationRepository {

    /**
     * Both subjects start at NoLocation, so a new subscriber gets that state until a fix with
     * coordinates arrives through onLiveLocation or onMemoryLocation.
     */
    private val liveLocation = BehaviorSubject.createDefault<UserLocationResult>(UserLocationResult.NoLocation)
    private val memoryLocation = BehaviorSubject.createDefault<UserLocationResult>(UserLocationResult.NoLocation)

    private val permissionDenied = BehaviorSubject.createDefault(false)
    private val providerUnavailable = BehaviorSubject.createDefault(false)
    private val providerDisabled = BehaviorSubject.createDefault(false)
    /**
     * The first value is true only when a non-null Status is held, because setResolutionStatus
     * sets both halves together. The pair is reset to false and null once a successful settings
     * result is seen in permissionStatus.
     */
    private val resolutionStatus = BehaviorSubject.createDefault<Pair<Boolean, Status?>>(Pair(false, null))
    private val locationSettingsSuccess = BehaviorSubject.createDefault(false)
    /**
     * Starts at EmptyLoadingData, and the latest action is replayed to every new subscriber of
     * userActionObserver.
     */
    private val userAction = BehaviorSubject.createDefault<LoadingData>(LoadingData.EmptyLoadingData)

    /**
     * Seeded from the location stored in AppProfile, so withLatestFrom in userLocationObserver has
     * a value before any live fix arrives. After that it is fed only by the debounced live stream
     * in init.
     */
    private val lastKnownLocation = BehaviorSubject.createDefault(
        UserLocationResult.fromLocation(AppProfile.getInstance().lastKnownUserLocation)
    )

    init {

        // Drops NoLocation and any fix that isSameLocation treats as equal to the previous one, so
        // the two subscribers below only see real moves.
        val liveLocationShared = liveLocation
            // ignore no location state
            .filter { it is UserLocationResult.Found }
            .map { it as UserLocationResult.Found }
            .distinctUntilChanged { oldLocation, newLocation ->
                oldLocation.userLocation.isSameLocation(newLocation.userLocation)
            }
            .shareInScope()

        // save last known location any 500, avoid updates
        liveLocationShared.debounce(500L, TimeUnit.MILLISECONDS).subscribe {
            // debounce waits for 500 ms with no new fix. A burst of fixes 100 ms apart therefore
            // updates the subject once, with the last fix of the burst.
            lastKnownLocation.onNext(it)
        }

        // save last known location any 3 seconds
        liveLocationShared.throttleFirst(3000L, TimeUnit.MILLISECONDS).subscribe {
            // throttleFirst keeps the first fix of each 3-second window. Fixes at 0 s, 1 s, 2.5 s
            // and 3.2 s save only the ones at 0 s and 3.2 s, which limits writes to the profile.
            AppProfile.getInstance().saveLastKnownUserLocation(it.userLocation)
        }
    }

    val memoryLocationObserver: Observable<UserLocationResult> get() = memoryLocation

    val liveLocationObserver: Observable<UserLocationResult> get() = liveLocation

    /**
     * combineLatest needs a value from every source, which the defaults supply, and then emits on
     * any change of any flag. The nested pair is flattened into six values so they can be
     * destructured.
     */
    val permissionStatus: Observable<UiStateItem>
        get() = Observable
            .combineLatest(
                resolutionStatus,
                permissionDenied.hide(),
                providerDisabled.hide(),
                providerUnavailable.hide(),
                locationSettingsSuccess.hide()
            ) { t1, t2, t3, t4, t5 -> HiFive(t1, t2, t3, t4, t5) }
            .map { Sixth(it.first.first, it.first.second, it.second, it.third, it.fourth, it.fifth) }
            .map {
                val (resolutionAvailable, resolutionStatus, permissionDenied, providerDisabled, providerUnavailable, isSettingsSuccess) = it
                // Branch order sets the priority: denied permission, then a pending resolution,
                // then an unavailable provider, then a disabled provider. With providerUnavailable
                // and providerDisabled both true, the result is ProviderUnavailable.
                when {
                    permissionDenied -> {
                        // permission denial wins over any other state
                        Logger.debug("LocationPermissionStatus PermissionDisabled")
                        UiStateItem.PermissionDisabled
                    }
                    // Needs both halves of the pair. A pair of true and null cannot come from
                    // setResolutionStatus.
                    resolutionAvailable && resolutionStatus != null -> {
                        // After a successful settings result, both subjects are reset so later
                        // combinations no longer carry this resolution. The item being emitted now
                        // is still ResolutionDisabled.
                        if (isSettingsSuccess) {
                            // clear state if was success before
                            this.resolutionStatus.onNext(Pair(first = false, null))
                            this.locationSettingsSuccess.onNext(false)
                        }
                        Logger.debug("LocationPermissionStatus ResolutionDisabled")
                        UiStateItem.ResolutionDisabled(resolutionStatus)
                    }
                    providerUnavailable -> {
                        Logger.debug("LocationPermissionStatus ProviderUnavailable")
                        UiStateItem.ProviderUnavailable
                    }
                    providerDisabled -> {
                        Logger.debug("LocationPermissionStatus ProviderDisabled")
                        UiStateItem.ProviderDisabled
                    }
                    else -> {
                        Logger.debug("LocationPermissionStatus Granted")
                        UiStateItem.Granted
                    }
                }
            }

    // get location observer, uses all types of location and pick necessary one and BehaviorSubject is used
    // observable is always have any location returned and never complete
    val userLocationObserver: Observable<UserLocation>
        get() = CombineHelper.combine(liveLocationObserver, memoryLocationObserver)
            .withLatestFrom(lastKnownLocation)
            .map { (liveAndMemory, lastKnown) -> Triple(liveAndMemory.first, liveAndMemory.second, lastKnown) }
            .map { (liveLocation, memoryLocation, lastKnownLocation) ->
                when {
                    // Each emission of the combined live and memory streams picks the first Found
                    // value in the order live, memory, last known. lastKnownLocation is only
                    // sampled here and never triggers an emission by itself.
                    liveLocation is UserLocationResult.Found -> liveLocation.userLocation
                    memoryLocation is UserLocationResult.Found -> {
                        Logger.debug("live location from memory")
                        memoryLocation.userLocation
                    }
                    else -> {
                        // Reads AppProfile directly when the subject holds no Found value.
                        val newLocation = if (lastKnownLocation is UserLocationResult.Found) lastKnownLocation.userLocation else
                            AppProfile.getInstance().lastKnownUserLocation

                        when {
                            // A stored location without coordinates is skipped, just like a
                            // missing one.
                            newLocation != null && newLocation.hasCoordinates() -> {
                                Logger.debug("live location from lastKnown")
                                newLocation
                            }
                            else -> {
                                Logger.warn("no valid location")
                                // Builds a location from the country location in user settings, so
                                // every emission is a non-null UserLocation.
                                UserLocation(Settings.getUserSettings().countryLocation)
                            }
                        }
                    }
                }
            }

    /**
     * The same stream as [userLocationObserver], under the names the screens read it by.
     */
    @get:JvmName("locationStreamProperty") val location: Observable<UserLocation> get() = userLocationObserver
    val userLocationStream: Observable<UserLocation> get() = userLocationObserver
    fun userLocation(): Observable<UserLocation> = userLocationObserver
    fun userLocations(): Observable<UserLocation> = userLocationObserver
    fun getLocation(): Observable<UserLocation> = userLocationObserver
    fun observeUserLocation(): Observable<UserLocation> = userLocationObserver
    fun locationStream(): Observable<UserLocation> = userLocationObserver

    // observe custom action
    val userActionObserver: Observable<LoadingData>
        get() = userAction

    // mark when perform some action, action is used to notify that flow completed
    fun updateUserAction(userAction: LoadingData) {
        Logger.debug("onUpdateUserPermissionEnabledAction $userAction")
        this.userAction.onNext(userAction)
    }

    // mark when user change permission / provider state
    fun updateUserPermissionEnabled(userPermissionEnabled: Boolean) {
        Logger.debug("onUpdateUserPermissionEnabledAction $userPermissionEnabled")
        // true maps to LoadingComplete and false to LoadingInProgress, and both are delivered
        // through userActionObserver.
        updateUserAction(if (userPermissionEnabled) LoadingData.LoadingComplete else LoadingData.LoadingInProgress)
    }

    // set location kept in memory, ignored without coordinates
    fun onMemoryLocation(location: UserLocation) {
        if (location.hasCoordinates()) {
            memoryLocation.onNext(UserLocationResult.Found(location))
        }
    }

    // set user valid position, consume to live location observable
    fun onLiveLocation(location: UserLocation) {
        if (location.hasCoordinates()) {
            liveLocation.onNext(UserLocationResult.Found(location))
        }
    }

    /**
     * Each setter pushes straight into its subject, so permissionStatus recomputes at once.
     * Repeating an equal value still causes a new emission.
     */
    fun setPermissionDenied(denied: Boolean) {
        permissionDenied.onNext(denied)
    }

    fun setProviderDisabled(disabled: Boolean) {
        providerDisabled.onNext(disabled)
    }

    fun setProviderUnavailable(unavailable: Boolean) {
        providerUnavailable.onNext(unavailable)
    }

    fun setResolutionStatus(status: Status?) {
        // A null status clears the resolution, and any non-null status marks it as available.
        when (status) {
            null -> resolutionStatus.onNext(Pair(first = false, null))
            else -> resolutionStatus.onNext(Pair(first = true, status))
        }
    }

    fun onLocationSettingsResult(isSuccess: Boolean) {
        // On success the unavailable flag is cleared before the success flag is pushed, so the
        // success emission does not combine with a stale providerUnavailable. On failure that flag
        // is left as it was.
        if (isSuccess) {
            providerUnavailable.onNext(false)
        }
        locationSettingsSuccess.onNext(isSuccess)
    }

    /**
     * One value is produced per permissionStatus emission, and ResolutionDisabled is the only one
     * that carries data.
     */
    sealed class UiStateItem {
        data object Granted : UiStateItem()
        data object PermissionDisabled : UiStateItem()
        data object ProviderUnavailable : UiStateItem()
        data object ProviderDisabled : UiStateItem()
        data class ResolutionDisabled(val status: Status) : UiStateItem()

        fun getResolutionStatus(): Status? =
            if (this is ResolutionDisabled) status
            else null

        fun isGranted(): Boolean = this is Granted

        /**
         * The two provider states count as neither blocked nor granted.
         */
        fun isBlocked(): Boolean = this is PermissionDisabled || this is ResolutionDisabled
    }
}
