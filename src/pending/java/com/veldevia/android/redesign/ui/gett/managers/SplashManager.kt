package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import kotlin.Pair
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.ErrorCode
import unnamed.Event
import unnamed.LoadingState
import unnamed.LocationPermissionState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PhoneDialer
import unnamed.SpsSessionStatus
import unnamed.UiNotifier
import unnamed.UserLoadingChain
import io.reactivex.rxjava3.functions.Consumer as b80
import unnamed.kn
import io.reactivex.rxjava3.functions.Predicate as sc3
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Holds the stream functions of the splash start-up flow: permission handling, optional update logic and error handling.
 */
object SplashManager {
    /**
     * Compares two permission states to filter out unchanged values.
     */
    object StateChangeComparator : kn<LocationPermissionState, LocationPermissionState> {
        /**
         * Returns whatever isSameAs reports for the two states.
         */
        override fun a(oldItem: LocationPermissionState, newItem: LocationPermissionState): Boolean {
            return oldItem.isSameAs(newItem)
        }

    }

    /**
     * Compares two permission states to filter out unchanged values.
     */
    object StateChangeComparatorQ : kn<LocationPermissionState, LocationPermissionState> {
        /**
         * Same check as StateChangeComparator.
         */
        override fun a(oldItem: LocationPermissionState, newItem: LocationPermissionState): Boolean {
            return oldItem.isSameAs(newItem)
        }

    }

    /**
     * Maps the pair of permission states to the start app result.
     */
    object StartAppResultComputer : ub1<Pair<LocationPermissionState, LocationPermissionState>, StartAppResultMode> {
        /**
         * The first element is the location state and the second is the notification state. Empty
         * location gives NotificationPermission before the notification state is checked. Denied
         * location with Empty notification gives LocationPermission, and Granted with Denied gives
         * LoadingChain.
         */
        override fun apply(t: Pair<LocationPermissionState, LocationPermissionState>): StartAppResultMode = t.let { (locationPermission, notificationPermission) ->
            when (locationPermission) {
                LocationPermissionState.Empty ->
                    StartAppResultMode.NotificationPermission

                LocationPermissionState.Denied,
                LocationPermissionState.Granted,
                ->
                    when (notificationPermission) {
                        LocationPermissionState.Empty ->
                            StartAppResultMode.LocationPermission

                        LocationPermissionState.Denied,
                        LocationPermissionState.Granted,
                        ->
                            StartAppResultMode.LoadingChain
                    }
            }
        }
    }

    /**
     * Compares two permission states to filter out unchanged values.
     */
    object StateEqualityComparator : kn<LocationPermissionState, LocationPermissionState> {
        override fun a(
            oldItem: LocationPermissionState,
            newItem: LocationPermissionState,
        ): Boolean {
            // Same check as StateChangeComparator.
            return oldItem.isSameAs(newItem)
        }


    }

    object StateEqualityComparatorS : kn<LocationPermissionState, LocationPermissionState> {
        override fun a(
            oldItem: LocationPermissionState,
            newItem: LocationPermissionState,
        ): Boolean {
            // Same check as StateChangeComparator.
            return oldItem.isSameAs(newItem)
        }


    }


    /**
     * Consumer to log the mandatory update type.
     */
    object MandatoryUpdateLogger : b80<UiNotifier.UpdateEvent.Mandatory> {
        override fun accept(t: UiNotifier.UpdateEvent.Mandatory) {
            // The event itself is not read, and only the fixed type label is logged.
            AnalyticsTracker.getInstance().logUpdateType("mandatory")
        }

    }

    /**
     * Maps the permission state of the second start app iteration to the start app result.
     */
    object LoadingStartAppMapper : ub1<LocationPermissionState, StartAppResultMode> {
        override fun apply(t: LocationPermissionState): StartAppResultMode = t.let {
            // Denied counts as decided, just like Granted. Only Empty asks for the location
            // permission again.
            when (it) {
                is LocationPermissionState.Granted,
                is LocationPermissionState.Denied,
                -> {
                    Logger.debug("startApp second iteration LocationPermission LoadingChain - $it")
                    StartAppResultMode.LoadingChain
                }

                is LocationPermissionState.Empty -> {
                    Logger.debug("startApp second iteration LocationPermission - Empty")
                    StartAppResultMode.LocationPermission
                }
            }
        }
    }

    /**
     * Consumer to log the recommended update type.
     */
    object RecommendedUpdateLogger : b80<UiNotifier.UpdateEvent.Recommended> {
        override fun accept(t: UiNotifier.UpdateEvent.Recommended) {
            // The event itself is not read, and only the fixed type label is logged.
            AnalyticsTracker.getInstance().logUpdateType("recommended")
        }

    }

    /**
     * Keeps only results that ask for the notification permission.
     */
    object LocationResolutionFilter : sc3<Pair<StartAppParams, StartAppResultMode>> {
        /**
         * Only NotificationPermission passes, and every other mode is dropped.
         */
        override fun test(t: Pair<StartAppParams, StartAppResultMode>): Boolean  = t.second is StartAppResultMode.NotificationPermission
    }

    /**
     * Extracts the resolution status from a location resolution result.
     */
    object ResolveLocationResult : ub1<Pair<StartAppParams, StartAppResultMode>, BaseViewModelActivities.ResolutionStatus> {
        /**
         * Precondition: the second element must be a LocationResolution, or the cast throws
         * ClassCastException. Only the status is kept and the params are dropped.
         */
        override fun apply(t: Pair<StartAppParams, StartAppResultMode>): BaseViewModelActivities.ResolutionStatus = (t.second as StartAppResultMode.LocationResolution).status
    }

    /**
     * Extracts the optional update reason from a successful loading chain result.
     */
    object OptionalUpdateExtractor : ub1<Pair<UserLoadingChain.ActionResult.Success, LoadingState>, UserLoadingChain.SuccessReason.OptionalUpdate> {
        /**
         * Precondition: OptionalUpdateFilter must run first, since any other reason fails the
         * cast.
         */
        override fun apply(t: Pair<UserLoadingChain.ActionResult.Success, LoadingState>): UserLoadingChain.SuccessReason.OptionalUpdate = t.first.reason as UserLoadingChain.SuccessReason.OptionalUpdate
    }

    /**
     * Keeps only successful loading chain results with an optional update reason.
     */
    object OptionalUpdateFilter : sc3<Pair<UserLoadingChain.ActionResult.Success, LoadingState>> {
        override fun test(t: Pair<UserLoadingChain.ActionResult.Success, LoadingState>): Boolean= t.first.reason is UserLoadingChain.SuccessReason.OptionalUpdate
    }

    /**
     * Pairs a loading chain result with the given loading state.
     */
    class ResultPairer(private val state: LoadingState) : ub1<UserLoadingChain.ActionResult, Pair<UserLoadingChain.ActionResult, LoadingState>> {
        /**
         * The state is fixed when the pairer is built, so every result is paired with the same
         * state.
         */
        override fun apply(t: UserLoadingChain.ActionResult): Pair<UserLoadingChain.ActionResult, LoadingState> = t to state
    }

    /**
     * Maps permission status to StartAppProcessParams.LocationAndNotification.
     */
    object PermissionStateMapper : ub1<LocationRepository.PermissionStatus, StartAppProcessParams> {
        /**
         * The status is wrapped as given, without any check.
         */
        override fun apply(t: LocationRepository.PermissionStatus): StartAppProcessParams = StartAppProcessParams.LocationAndNotification(t)
    }

    /**
     * Maps permission status to StartAppProcessParams.Location2.
     */
    object PermissionStateMapperB : ub1<LocationRepository.PermissionStatus, StartAppProcessParams> {
        /**
         * The status is wrapped as given, without any check.
         */
        override fun apply(t: LocationRepository.PermissionStatus): StartAppProcessParams = StartAppProcessParams.Location2(t)
    }

    /**
     * Maps location permission state to StartAppResultMode.
     */
    object StartAppResultMapper : ub1<LocationPermissionState, StartAppResultMode> {
        override fun apply(t: LocationPermissionState): StartAppResultMode {
            return when (t) {
                // Unlike LoadingStartAppMapper, an Empty state here leads to
                // NotificationPermission rather than LocationPermission.
                LocationPermissionState.Empty ->
                    StartAppResultMode.NotificationPermission

                LocationPermissionState.Denied -> StartAppResultMode.LoadingChain
                LocationPermissionState.Granted -> StartAppResultMode.LoadingChain
            }
        }
    }

    /**
     * Keeps only block CTA error states.
     */
    object ErrorBlockFilter : sc3<SPSSessionCurrentState> {
        /**
         * Pairs with ErrorBlockCtaExtractor, which relies on this check.
         */
        override fun test(t: SPSSessionCurrentState): Boolean  = t is SPSSessionCurrentState.ErrorActionBlockCTA
    }

    /**
     * Keeps only loading error states.
     */
    object ErrorLoadingFilter : sc3<SPSSessionCurrentState> {
        /**
         * Pairs with ErrorLoadingExtractor, which relies on this check.
         */
        override fun test(t: SPSSessionCurrentState): Boolean  = t is SPSSessionCurrentState.ErrorActionLoading
    }

    /**
     * Extracts the response error from a block CTA error state.
     */
    object ErrorBlockCtaExtractor : ub1<SPSSessionCurrentState, SpsSessionStatus.Response.Error> {
        /**
         * Precondition: ErrorBlockFilter must run first, or the cast throws.
         */
        override fun apply(t: SPSSessionCurrentState): SpsSessionStatus.Response.Error = (t as SPSSessionCurrentState.ErrorActionBlockCTA).errorData
    }

    /**
     * Extracts the response error from a loading error state.
     */
    object ErrorLoadingExtractor : ub1<SPSSessionCurrentState, SpsSessionStatus.Response.Error> {
        /**
         * Precondition: ErrorLoadingFilter must run first, or the cast throws.
         */
        override fun apply(t: SPSSessionCurrentState): SpsSessionStatus.Response.Error = (t as SPSSessionCurrentState.ErrorActionLoading).errorData
    }

    /**
     * Maps an empty permission state to a location resolution result of the given mode, any other state to the loading chain.
     */
    class StartAppResultMapperP(private val mode: StartAppProcessMode) : ub1<LocationPermissionState, StartAppResultMode> {
        /**
         * The mode is cast only when the state is Empty, so a mode other than
         * LocationResolutionMode is accepted as long as the state is Denied or Granted.
         */
        override fun apply(t: LocationPermissionState): StartAppResultMode = if (t == LocationPermissionState.Empty)
            StartAppResultMode.LocationResolution((mode as StartAppProcessMode.LocationResolutionMode).status)
        else
            StartAppResultMode.LoadingChain
    }

    /**
     * Keeps only error actions.
     */
    object ErrorActionFilter : sc3<Event.Action> {
        override fun test(t: Event.Action): Boolean = t is Event.Action.Error
    }

    /**
     * Pairs a loading chain result with the completed loading state.
     */
    object ResultCompletionPairer : ub1<UserLoadingChain.ActionResult, Pair<UserLoadingChain.ActionResult, LoadingState.Completed>> {
        /**
         * Every result is paired with Completed, whatever its kind.
         */
        override fun apply(t: UserLoadingChain.ActionResult): Pair<UserLoadingChain.ActionResult, LoadingState.Completed> = t to LoadingState.Completed
    }

    /**
     * Consumer to log loading chain failure with logout action.
     */
    object LoadingChainFailureLogger : b80<Pair<UserLoadingChain.ActionResult, LoadingState>> {
        override fun accept(t: Pair<UserLoadingChain.ActionResult, LoadingState>) {
            // Logout runs for every pair that reaches here, whatever the result or state holds.
            // The error is logged before the logout.
            Logger.error("loadingChainFailedLogout")
            PhoneDialer.logout()
        }

    }

    /**
     * Maps an optional update reason to its code and message pair.
     */
    object ErrorPairMapper : ub1<UserLoadingChain.SuccessReason.OptionalUpdate, Pair<ErrorCode, String>> {
        override fun apply(t: UserLoadingChain.SuccessReason.OptionalUpdate): Pair<ErrorCode, String> {
            // The code comes first and the message second.
            return t.code to t.message
        }

    }

    /**
     * Returns the stored session state, or no session when none is stored.
     */
    object SessionStateSelector : ub1<Pair<UserLoadingChain.ActionResult.Success, LoadingState>, SpsSessionState> {
        override fun apply(t: Pair<UserLoadingChain.ActionResult.Success, LoadingState>): SpsSessionState {
            // The input is ignored, and the holder is read again on each emission.
            return AppHolder.getInstance().getSpsSessionState() ?: SpsSessionState.NoneSession
        }

    }

    /**
     * Keeps only true values.
     */
    object TruthFilter : sc3<Boolean> {
     /**
      * False values are dropped, so only true values reach later steps.
      */
     override fun test(t: Boolean): Boolean  = t
    }

    /**
     * Returns the stored position, or the position of the user location when none is stored.
     */
    object LocationToLatLng : ub1<UserLocation, LatLng> {
     /**
      * A stored position wins, and the location passed in is used only when nothing is stored.
      */
     override fun apply(t: UserLocation): LatLng  = AppHolder.getInstance().getStoredLatLng() ?: t.latLng
    }

    /**
     * Consumer that ignores errors.
     */
    object ErrorIgnorer : b80<Throwable> {
        override fun accept(t: Throwable) {
            // Ignore error.
        }

    }

    /**
     * Observer that forwards changes to a function.
     */
    class FunctionObserver(private val function: Function1<Any?, Any?>) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        /**
         * Two observers wrapping the same function compare equal. This also holds against any
         * other Observer that is a FunctionAdapter with an equal delegate.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            // Hashing follows the delegate, so observers that are equal also hash alike.
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(t: Any?) {
            // The value the function returns is discarded.
            function.invoke(t)
        }
    }

}
