package unnamed

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.google.android.gms.maps.model.LatLng

class HomeScreenPresenter
private constructor()
{
    /**NonNullConsumer*/
    object NonNullConsumer : P70<Any> {
        /**
         * Discards every value; it exists only to satisfy the consumer type.
         */
        override fun accept(
            value: Any
        ) {
        }
    }

    /**CancellationErrorLogger*/
    object CancellationErrorLogger : P70<Throwable> {
        fun logCancellationError(
            error: Throwable
        ) {
            // The error is only logged as a warning and not rethrown, so a failed
            // cancellation-reason request has no further effect here.
            Logger.warn(error, "sendOrderCancellationReasonAsync api failed")
        }

        override fun accept(
            error: Throwable
        ) {
            logCancellationError(error)
        }
    }

    /**DeliveryDeepLinkFilter*/
    object DeliveryDeepLinkFilter : rp2<Boolean> {
        /**
         * Identity test: only true values pass.
         */
        fun passThrough(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return isDeliveryDeepLink
        }

        override fun test(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return passThrough(isDeliveryDeepLink)
        }
    }

    /**NotActiveStateFilter*/
    object NotActiveStateFilter : rp2<GettStates> {
        fun isNotActive(
            state: GettStates
        ): Boolean {
            // Passes every state for which isHomeScreen2 is false.
            return !state.isHomeScreen2
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isNotActive(state)
        }
    }

    /**DeliveryDeepLinkFlagFilter*/
    object DeliveryDeepLinkFlagFilter : rp2<Boolean> {
        /**
         * Same identity test as DeliveryDeepLinkFilter: only true passes.
         */
        fun isFlagSet(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return isDeliveryDeepLink
        }

        override fun test(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return isFlagSet(isDeliveryDeepLink)
        }
    }

    /**ActiveStateFilter*/
    object ActiveStateFilter : rp2<GettStates> {
        fun isActiveState(
            state: GettStates
        ): Boolean {
            // Passes states for which isNotRide is true, the same test as TransitionStateFilter.
            return state.isNotRide
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isActiveState(state)
        }
    }

    /**HomeScreenModeFilter*/
    object HomeScreenModeFilter : rp2<OrderEnums.HomeScreenUiMode> {
        fun isValidHomeMode(
            homeScreenUiMode: OrderEnums.HomeScreenUiMode
        ): Boolean {
            // Passes only UI modes marked as valid home-screen modes.
            return homeScreenUiMode.isHomeScreenValidMode
        }

        override fun test(
            homeScreenUiMode: OrderEnums.HomeScreenUiMode
        ): Boolean {
            return isValidHomeMode(homeScreenUiMode)
        }
    }

    /**NegateBooleanFilter*/
    object NegateBooleanFilter : rp2<Boolean> {
        /**
         * Passes only false values.
         */
        fun isNotFlag(
            flag: Boolean
        ): Boolean {
            return !flag
        }

        override fun test(
            flag: Boolean
        ): Boolean {
            return isNotFlag(flag)
        }
    }

    /**StateModeTripleMapper*/
    object StateModeTripleMapper : QV0<Pair<GettStates, Pair<OrderEnums.HomeScreenUiMode, Boolean>>, Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>> {
        fun toStateModeTriple(
            pair: Pair<GettStates, Pair<OrderEnums.HomeScreenUiMode, Boolean>>
        ): Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean> {
            // Flattens the nested pair so the order becomes state, mode, flag, which
            // HomeScreenReadyFilter destructures in that order.
            return Triple(
                pair.first, pair.second.first, pair.second.second
            )
        }

        override fun apply(
            pair: Pair<GettStates, Pair<OrderEnums.HomeScreenUiMode, Boolean>>
        ): Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean> {
            return toStateModeTriple(pair)
        }
    }

    /**HomeScreenReadyFilter*/
    object HomeScreenReadyFilter : rp2<Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>> {
        fun isHomeReady(
            triple: Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>
        ): Boolean {
            val (state, mode, flag) = triple
            // All three must hold: a home-screen state, a valid home UI mode, and the flag unset.
            return state.isHomeScreen2 && mode.isHomeScreenValidMode && !flag
        }

        override fun test(
            triple: Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>
        ): Boolean {
            return isHomeReady(triple)
        }
    }

    /**LocationWithValidityMapper*/
    object LocationWithValidityMapper : QV0<Pair<GettStates, UserLocation>, Pair<LatLng, Boolean>> {
        fun toLocationPair(
            pair: Pair<GettStates, UserLocation>
        ): Pair<LatLng, Boolean> {
            val location = pair.second
            // Validity is computed once and carried with the location, so ValidLocationFilter can
            // test it and LocationExtractor can drop it. The GettStates half of the input is
            // discarded.
            return Pair(
                location.latLng, GeoUtils.isValidLocation(location.latLng)
            )
        }

        override fun apply(
            pair: Pair<GettStates, UserLocation>
        ): Pair<LatLng, Boolean> {
            return toLocationPair(pair)
        }
    }

    /**MediaSubmitConsumer*/
    object MediaSubmitConsumer : P70<BookingState> {
        fun sendMedia(
            media: BookingState
        ) {
            // Each accepted value replaces the cached category media in AppProfile.
            AppProfile.getInstance().saveCachedCategoryMedia(media)
        }

        override fun accept(
            media: BookingState
        ) {
            sendMedia(media)
        }
    }

    /**ValidLocationFilter*/
    object ValidLocationFilter : rp2<Pair<LatLng, Boolean>> {
        fun isLocationValid(
            pair: Pair<LatLng, Boolean>
        ): Boolean {
            // Passes only pairs whose validity flag, set by LocationWithValidityMapper, is true.
            return pair.second
        }

        override fun test(
            pair: Pair<LatLng, Boolean>
        ): Boolean {
            return isLocationValid(pair)
        }
    }

    /**HomeInitPendingFilter*/
    object HomeInitPendingFilter : rp2<GettStates> {
        fun isHomeInitPending(
            state: GettStates
        ): Boolean {
            Logger.debug("Init Order Flow on Home Screen - checking")
            // Logs on every test call, whether the state passes or not.
            return state.isHomeScreen2 && !state.isInitialHomeScreen
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isHomeInitPending(state)
        }
    }

    /**LocationExtractor*/
    object LocationExtractor : QV0<Pair<LatLng, Boolean>, LatLng> {
        fun extractLatLng(
            pair: Pair<LatLng, Boolean>
        ): LatLng {
            return pair.first
        }

        override fun apply(
            pair: Pair<LatLng, Boolean>
        ): LatLng {
            return extractLatLng(pair)
        }
    }

    /**PickupLocationMapper*/
    object PickupLocationMapper : QV0<Pair<LatLng, PickupData>, LatLng> {
        fun resolvePickupLocation(
            pair: Pair<LatLng, PickupData>
        ): LatLng {
            val location = pair.first
            val pickupData = pair.second
            // A known pickup overrides the current location; an unknown pickup falls back to the
            // location in the pair.
            return when (pickupData) {
                is PickupData.PickupDataKnown -> {
                    pickupData.latLng
                }

                is PickupData.PickupDataUnknown -> {
                    location
                }
            }
        }

        override fun apply(
            pair: Pair<LatLng, PickupData>
        ): LatLng {
            return resolvePickupLocation(pair)
        }
    }

    /**PickupLocationConsumer*/
    object PickupLocationConsumer : P70<LatLng> {
        fun setPickupLocation(
            latLng: LatLng
        ) {
            Logger.debug("pick up was set $latLng")
            // Every accepted location overwrites the stored last pickup, with no comparison to the
            // previous value.
            AppProfile.getInstance().saveLastKnownUserPickupLocation(latLng)
        }

        override fun accept(
            latLng: LatLng
        ) {
            setPickupLocation(latLng)
        }
    }

    /**StateToCountMapper*/
    object StateToCountMapper : QV0<GettStates, Int?> {
        fun fetchCount(
            state: GettStates
        ): Int? {
            // The state is ignored; each call goes to AppProfile, and the result may be null.
            return AppProfile.getInstance().consumeRatingLastRide()
        }

        override fun apply(
            state: GettStates
        ): Int? {
            return fetchCount(state)
        }
    }

    /**StatePairExtractor*/
    object StatePairExtractor : QV0<Pair<Any?, Pair<GettStates, Boolean>>, Pair<GettStates, Boolean>> {
        fun extractStatePair(
            pair: Pair<Any?, Pair<GettStates, Boolean>>
        ): Pair<GettStates, Boolean> {
            // The first element is ignored whatever its value, including null.
            return pair.second
        }

        override fun apply(
            pair: Pair<Any?, Pair<GettStates, Boolean>>
        ): Pair<GettStates, Boolean> {
            return extractStatePair(pair)
        }
    }

    /**ActiveOrderStateFilter*/
    object ActiveOrderStateFilter : rp2<Pair<GettStates, Boolean>> {
        fun isActiveOrder(
            pair: Pair<GettStates, Boolean>
        ): Boolean {
            val (state, flag) = pair
            // && binds tighter than ||, so the flag only gates the confirmation case; SearchOnMap
            // and isHomeScreen2 states pass whatever the flag.
            return state is GettStates.SearchOnMap || state.isHomeScreen2 || state.isConfirmationState && flag
        }

        override fun test(
            pair: Pair<GettStates, Boolean>
        ): Boolean {
            return isActiveOrder(pair)
        }
    }

    /**PendingOrderFilter*/
    object PendingOrderFilter :
        rp2<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
        fun isPendingOrder(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            val (deepLinkState, state) = pair
            // An order deep link counts as pending only while the user is not already on a
            // confirmation state, so a second confirmation is not started from the same link.
            return deepLinkState is DeepLinkManager.OrderDeepLinkState.OrderData2 && !state.isConfirmationState
        }

        override fun test(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            return isPendingOrder(pair)
        }
    }

    /**StateToPriorityMapper*/
    object StateToPriorityMapper : QV0<GettStates, Int> {
        fun toPriority(
            state: GettStates
        ): Int {
            // In a ride (isNotRide false) gives 1, any other state gives 0.
            return if (!state.isNotRide) 1 else 0
        }

        override fun apply(
            state: GettStates
        ): Int {
            return toPriority(state)
        }
    }

    /**StateActionTripleMapper*/
    object StateActionTripleMapper : QV0<Pair<Pair<GettStates, Boolean>, Pair<LocationRepository.PermissionStatus, BookingState>>, Triple<GettStates, LocationRepository.PermissionStatus, BookingState>> {
        fun toStateActionTriple(
            pair: Pair<Pair<GettStates, Boolean>, Pair<LocationRepository.PermissionStatus, BookingState>>
        ): Triple<GettStates, LocationRepository.PermissionStatus, BookingState> {
            // The Boolean inside the first pair is dropped; only the state, permission status and
            // booking state are kept.
            return Triple(
                pair.first.first, pair.second.first, pair.second.second
            )
        }

        override fun apply(
            pair: Pair<Pair<GettStates, Boolean>, Pair<LocationRepository.PermissionStatus, BookingState>>
        ): Triple<GettStates, LocationRepository.PermissionStatus, BookingState> {
            return toStateActionTriple(pair)
        }
    }

    /**SpecificOrderEventFilter*/
    object SpecificOrderEventFilter :
        rp2<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
        fun isSpecificEvent(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            // Only the ErrorPwgFlowState deep link passes; the GettStates half is not checked.
            return pair.first is DeepLinkManager.OrderDeepLinkState.ErrorPwgFlowState
        }

        override fun test(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            return isSpecificEvent(pair)
        }
    }

    /**MediaExtractor*/
    object MediaExtractor :
        QV0<Pair<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>, BookingState>, BookingState> {
        fun extractMedia(
            pair: Pair<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>, BookingState>
        ): BookingState {
            // The deep-link and state pair is dropped; only the booking state moves on.
            return pair.second
        }

        override fun apply(
            pair: Pair<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>, BookingState>
        ): BookingState {
            return extractMedia(pair)
        }
    }


    /**StateTransitionFilter*/
    object StateTransitionFilter : Pq<GettStates, GettStates> {
        /**
         * Returns the edit-address transition check with the old and new states in that order.
         */
        override fun a(
            oldState: GettStates, newState: GettStates
        ): Boolean {
            return isEditAddressTransition(oldState, newState)
        }

        internal fun isEditAddressTransition(
            oldState: GettStates, newState: GettStates
        ): Boolean {
            // Both the identity check on the sub-state and the confirmation check enter the
            // stricter rule below.
            if (newState.homeSearchSubStates === GettStates.HomeSearchSubStates.HOME_SCREEN || newState.isConfirmationState) {
                // Reads as true only when the trigger is one of the two edit-address actions and
                // prevState is a confirmation state; a null prevState counts as not confirmation.
                // Any other action on these states gives false.
                return !(newState.orderTriggerAction !== OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS && newState.orderTriggerAction !== OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS || newState.prevState?.isConfirmationState != true)
            }
            // States that are neither the HOME_SCREEN sub-state nor a confirmation state always
            // pass, whatever their trigger action.
            return true
        }
    }

    /**SilentResetConsumer*/
    object SilentResetConsumer : P70<GettStates> {
        fun resetSession(
            state: GettStates
        ) {
            // Any exception from generateScreenId is swallowed so the consumer never fails; the
            // state argument is not used.
            try {
                AppProfile.getInstance().generateScreenId()
            } catch (ignore: Exception) {
            }
        }

        override fun accept(
            state: GettStates
        ) {
            resetSession(state)
        }
    }

    /**CouponDeepLinkFilter*/
    object CouponDeepLinkFilter : rp2<DeepLinkManager.CouponDeepLinkState> {
        fun isCouponDeepLink(
            couponDeepLink: DeepLinkManager.CouponDeepLinkState
        ): Boolean {
            // Only CouponData passes; every other coupon deep-link state is dropped.
            return couponDeepLink is DeepLinkManager.CouponDeepLinkState.CouponData
        }

        override fun test(
            couponDeepLink: DeepLinkManager.CouponDeepLinkState
        ): Boolean {
            return isCouponDeepLink(couponDeepLink)
        }
    }

    /**ActivityStateMapper*/
    object ActivityStateMapper :
        QV0<Pair<Any?, LocationRepository.PermissionStatus>, BaseViewModelActivities.ResolutionStatus> {
        fun toActivityState(
            pair: Pair<Any?, LocationRepository.PermissionStatus>
        ): BaseViewModelActivities.ResolutionStatus {
            // Only the permission's resolutionStatus is carried over; the first element of the
            // pair is ignored and the other two arguments are always false.
            return BaseViewModelActivities.ResolutionStatus(
                pair.second.resolutionStatus, false, false
            )
        }

        override fun apply(
            pair: Pair<Any?, LocationRepository.PermissionStatus>
        ): BaseViewModelActivities.ResolutionStatus {
            return toActivityState(pair)
        }
    }

    /**ReadyStateFilter*/
    object ReadyStateFilter : rp2<GettStates> {
        fun isReady(
            state: GettStates
        ): Boolean {
            // Passes confirmation states only.
            return state.isConfirmationState
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isReady(state)
        }
    }

    /**NonNullBooleanFilter*/
    object NonNullBooleanFilter : rp2<Boolean?> {
        fun asNonNull(
            flag: Boolean?
        ): Boolean {
            // A null input throws NullPointerException here instead of counting as false.
            return flag!!
        }

        override fun test(
            flag: Boolean?
        ): Boolean {
            return asNonNull(flag)
        }
    }

    /**TransitionStateFilter*/
    object TransitionStateFilter : rp2<GettStates> {
        fun isTransitioning(
            state: GettStates
        ): Boolean {
            // Same condition as ActiveStateFilter.isActiveState.
            return state.isNotRide
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isTransitioning(state)
        }
    }

    /**DeepLinkStateMapper*/
    class DeepLinkStateMapper constructor(
        val caughtByDeeplinkSource: W92<Boolean>, val presenter: HomeScreenPresenter
    ) : QV0<Boolean, Ca2<out GettStates>> {
        fun deepLinkStateStream(
            flag: Boolean
        ): Ca2<out GettStates> {
            // The incoming flag is not used; each emission is replaced by the stream built from
            // caughtByDeeplinkSource.
            return caughtByDeeplinkSource.i1(CaughtStateSourceMapper(presenter))
        }

        override fun apply(
            flag: Boolean
        ): Ca2<out GettStates> {
            return deepLinkStateStream(flag)
        }

        /**CaughtStateSourceMapper*/
        class CaughtStateSourceMapper constructor(
            val presenter: HomeScreenPresenter
        ) : QV0<Boolean, Ca2<out GettStates>> {
            fun caughtStateStream(
                caughtByDeeplink: Boolean
            ): Ca2<out GettStates> {
                // The caught flag is fixed when the filter is built, so a true value blocks every
                // state on this stream.
                return presenter.stateRepository.observeStates().Y(NotCaughtStateFilter(caughtByDeeplink)).m1(1L)
            }

            override fun apply(
                caughtByDeeplink: Boolean
            ): Ca2<out GettStates> {
                return caughtStateStream(caughtByDeeplink)
            }

            /**NotCaughtStateFilter*/
            class NotCaughtStateFilter constructor(
                val caughtByDeeplink: Boolean
            ) : rp2<GettStates> {
                fun isNotCaught(
                    state: GettStates
                ): Boolean {
                    // When caughtByDeeplink is true this returns false for every state.
                    return state.isHomeScreen2 && !caughtByDeeplink
                }

                override fun test(
                    state: GettStates
                ): Boolean {
                    return isNotCaught(state)
                }
            }
        }
    }

    /**TermsAcceptedFilter*/
    object TermsAcceptedFilter : rp2<UserSettings> {
        fun hasTermsToShow(
            userSettings: UserSettings
        ): Boolean {
            // Terms pass only when AutoFillFeature is off, the chain check succeeds and a terms
            // response exists; failing any one of them drops the settings.
            return !AutoFillFeature.isEnabled && ChainLoader.isChainValid(
                userSettings
            ) && userSettings.termsResponse != null
        }

        override fun test(
            userSettings: UserSettings
        ): Boolean {
            return hasTermsToShow(userSettings)
        }
    }

    /**TermsResponseMapper*/
    object TermsResponseMapper :
        QV0<UserSettings, LegalAndPolicyTermsResponse> {
        fun getTermsResponse(
            userSettings: UserSettings
        ): LegalAndPolicyTermsResponse {
            // The cast throws when termsResponse is null; TermsAcceptedFilter rejects settings
            // whose termsResponse is null.
            return userSettings.termsResponse as LegalAndPolicyTermsResponse
        }

        override fun apply(
            userSettings: UserSettings
        ): LegalAndPolicyTermsResponse {
            return getTermsResponse(userSettings)
        }
    }

    /**NotHomeFilter*/
    object NotHomeFilter : rp2<Boolean> {
        /**
         * Passes only when isHome is false.
         */
        fun isNotHome(
            isHome: Boolean
        ): Boolean {
            return !isHome
        }

        override fun test(
            isHome: Boolean
        ): Boolean {
            return isNotHome(isHome)
        }
    }
}
