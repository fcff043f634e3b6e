package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eleven
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.PaymentFlowState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.Triple
import unnamed.AirportUtils
import unnamed.BiFunction2
import unnamed.CategoryData
import unnamed.ClassState
import unnamed.Consumer
import unnamed.DeepLinkManager
import unnamed.Function7
import unnamed.Function3
import unnamed.GettFlow
import unnamed.Logger
import unnamed.CombineHelper
import unnamed.OrderRepository
import unnamed.ResponseState
import unnamed.AggregatedRequestParams
import unnamed.StreamSource
import unnamed.ThrowingPredicate
import unnamed.UserPaymentMethodData
import unnamed.CategorySelection

class OrderStateManager {

    // ---------- Stream operators: each filter/map/consumer is its own object ----------

    /** Filter: category data is item data. */
    private object StateAFilter : ThrowingPredicate<CategoryData> {
        private fun isStateA(data: CategoryData) = data is CategoryData.CategoryItemData
        override fun test(t: CategoryData): Boolean = isStateA(t)
    }

    /** Map: casts category data to item data (used after [StateAFilter]). */
    private object CastToStateA : Function3<CategoryData, CategoryData.CategoryItemData> {
        /**
         * Throws ClassCastException for anything but CategoryItemData. It must stay behind
         * StateAFilter.
         */
        private fun asStateA(data: CategoryData) = data as CategoryData.CategoryItemData
        override fun apply(t: CategoryData): CategoryData.CategoryItemData = asStateA(t)
    }

    /** Map: true when the order deep-link state is OrderData2. */
    private object IsSuccessStateMapper : Function3<DeepLinkManager.OrderDeepLinkState, Boolean> {
        private fun isSuccessState(state: DeepLinkManager.OrderDeepLinkState): Boolean =
            state is DeepLinkManager.OrderDeepLinkState.OrderData2
        override fun apply(t: DeepLinkManager.OrderDeepLinkState): Boolean = isSuccessState(t)
    }

    /** Filter: passes only true values. */
    private object IsDataPredicate : ThrowingPredicate<Boolean> {
        /**
         * Identity test, so only true values pass; used to drop non-success deep-link states.
         */
        private fun isData(isData: Boolean) = isData
        override fun test(t: Boolean): Boolean = isData(t)
    }

    /** Map: flattens ((state, params), payment) into a triple. */
    private object PairToTripleMapper : Function3<Pair<Pair<PaymentFlowState, AggregatedRequestParams>, UserPaymentMethodData>, Triple<PaymentFlowState, AggregatedRequestParams, UserPaymentMethodData>> {
        private fun toTriple(
            it: Pair<Pair<PaymentFlowState, AggregatedRequestParams>, UserPaymentMethodData>
        ) = Triple(it.first.first, it.first.second, it.second)
        override fun apply(t: Pair<Pair<PaymentFlowState, AggregatedRequestParams>, UserPaymentMethodData>): Triple<PaymentFlowState, AggregatedRequestParams, UserPaymentMethodData> = toTriple(t)
    }

    /** Check: the state's payment type differs from the one in the request params. */
    private object PaymentMismatchMapper : Function3<Triple<PaymentFlowState, AggregatedRequestParams, UserPaymentMethodData>, Boolean> {
        private fun isPaymentMismatch(tr: Triple<PaymentFlowState, AggregatedRequestParams, UserPaymentMethodData>): Boolean {
            val state = tr.first
            val params = tr.second
            val payment = tr.third
            // A state that is not Data, or is not applicable, never counts as a mismatch. So only
            // an applicable Data state can trigger a payment change.
            if (state !is PaymentFlowState.Data || !state.isApplicable()) return false
            val stateType = state.paymentTypeFor(payment)
            // Compares with equals, so two equal type values that are distinct instances still
            // match.
            return !(params.payment().type() == stateType)
        }
        override fun apply(t: Triple<PaymentFlowState, AggregatedRequestParams, UserPaymentMethodData>): Boolean = isPaymentMismatch(t)
    }

    /** Map: account switcher state to its isBusiness flag. */
    private object ToggleValueMapper : Function3<RideFlowState.AccountSwitcherState, Boolean> {
        private fun toBoolean(state: RideFlowState.AccountSwitcherState): Boolean = state.isBusiness()
        override fun apply(t: RideFlowState.AccountSwitcherState): Boolean = toBoolean(t)
    }

    /** Map: pairs the response with the request params. */
    private class PairWithParamsMapper(private val params: AggregatedRequestParams) :
        Function3<ResponseState, Pair<ResponseState, AggregatedRequestParams>> {
        /**
         * Every response is paired with the params this mapper was built with, not with later
         * params.
         */
        private fun toPairWithParams(it: ResponseState): Pair<ResponseState, AggregatedRequestParams> =
            Pair(it, params)
        override fun apply(t: ResponseState): Pair<ResponseState, AggregatedRequestParams> = toPairWithParams(t)
    }

    /** Logs a payment-change trigger. */
    private object PaymentChangeLogger : Consumer<Boolean> {
        /**
         * The Boolean value is ignored; every emission logs the same line.
         */
        private fun logPaymentChange(it: Boolean) { Logger.log("Aggregated Trigger - PaymentChange") }
        override fun accept(it: Boolean) = logPaymentChange(it)
    }

    /**
     * Maps request params to the stream of API responses paired with those params,
     * bound to (state, flow, manager, repository).
     */
    private class ApiCallStreamFactory(
        private val state: RideFlowState,
        private val flow: GettFlow,
        private val manager: OrderStateManager,
        private val repository: OrderRepository
    ) : Function3<AggregatedRequestParams, StreamSource<Pair<ResponseState, AggregatedRequestParams>>> {

        private object StateFlagMapper : Function3<GettStates, Boolean> {
            private fun stateFlag(state: GettStates): Boolean = state.triggersRequest()
            override fun apply(t: GettStates): Boolean = stateFlag(t)
        }

        private object EitherFlagPredicate : ThrowingPredicate<Triple<Boolean, Boolean, Boolean>> {
            /**
             * Passes once either the state flag or the relay value is true. The deep-link flag
             * alone never opens the stream.
             */
            private fun eitherFlag(flags: Triple<Boolean, Boolean, Boolean>) = flags.second || flags.third
            override fun test(t: Triple<Boolean, Boolean, Boolean>): Boolean = eitherFlag(t)
        }

        private class ResetDeepLinkConsumer(private val state: RideFlowState) : Consumer<Triple<Boolean, Boolean, Boolean>> {
            private fun resetDeepLink(it: Triple<Boolean, Boolean, Boolean>) {
                // Only the deep-link flag (first) decides the reset. The other two flags are
                // ignored here.
                if (it.first) {
                    Logger.log("onAggregatedTrigger onResetOrderDeepLinkPopulated")
                    state.resetOrderFlow()
                }
            }
            override fun accept(it: Triple<Boolean, Boolean, Boolean>) = resetDeepLink(it)
        }

        private object NotFirstFlagPredicate : ThrowingPredicate<Triple<Boolean, Boolean, Boolean>> {
            private fun notFirstFlag(flags: Triple<Boolean, Boolean, Boolean>) = !flags.first
            override fun test(t: Triple<Boolean, Boolean, Boolean>): Boolean = notFirstFlag(t)
        }

        private class ApiCallFunction(
            private val params: AggregatedRequestParams,
            private val repository: OrderRepository
        ) : Function3<Triple<Boolean, Boolean, Boolean>, StreamSource<ResponseState>> {

            /**
             * The flags are unused here. Reaching this point already means the deep link was not
             * populated.
             */
            private fun callApi(it: Triple<Boolean, Boolean, Boolean>): StreamSource<ResponseState> {
                Logger.log("onAggregatedTrigger - ApiTrigger call params - $params")
                return repository.fetchAggregated(params)
            }
            override fun apply(t: Triple<Boolean, Boolean, Boolean>): StreamSource<ResponseState> = callApi(t)
        }

        /**
         * Combines the deep-link, state and trigger flags; once either of the last two is set,
         * resets the order flow if a deep link is populated, otherwise calls the API with [params].
         */
        private fun createStream(
            params: AggregatedRequestParams
        ): StreamSource<Pair<ResponseState, AggregatedRequestParams>> {
            // combineLatest emits only after all three sources have emitted. The deep-link source
            // starts with false so it cannot hold the others back. After that it passes only
            // changes to true, so a repeated success state does not emit again. The GettStates
            // source waits for 200 ms of quiet before it emits, so rapid state changes yield one
            // flag.
            val expectedState = CombineHelper.combineLatest(
                state.observeOrderDeepLinkState().map(IsSuccessStateMapper)
                    .distinctUntilChanged()
                    .filter(IsDataPredicate)
                    .startWithItem(false),
                flow.observeGettState()
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .map(StateFlagMapper),
                manager.triggerRelay.asObservable()
            )

            // take(1) makes each params value produce at most one decision. The reset runs before
            // NotFirstFlagPredicate, so a populated deep link resets the order flow and then
            // blocks the API call. Moving doOnNext after that filter would stop the reset from
            // ever running.
            return expectedState
                .filter(EitherFlagPredicate)
                .take(1)
                .doOnNext(ResetDeepLinkConsumer(state))
                .filter(NotFirstFlagPredicate)
                .switchMap(ApiCallFunction(params, repository))
                .map(PairWithParamsMapper(params))
        }

        override fun apply(
            t: AggregatedRequestParams
        ): StreamSource<Pair<ResponseState, AggregatedRequestParams>> = createStream(t)
    }

    /** Combiner: (timestamp, flag) -> pair. */
    object TimestampFlagCombiner : BiFunction2<Long, Boolean, Pair<Long, Boolean>> {
        /**
         * Pairs a timestamp with a flag in argument order: timestamp first, flag second.
         */
        override fun apply(t1: Long, t2: Boolean) = Pair(t1, t2)
    }

    // ---------- Tuple combiners and mappers ----------

    private object TruthyPredicate : ThrowingPredicate<Boolean> {
        private fun isTrue(trigger: Boolean) = trigger
        override fun test(t: Boolean): Boolean = isTrue(t)
    }

    /** Map: item data to its selection. */
    private object SelectionMapper : Function3<CategoryData.CategoryItemData, CategorySelection> {
        private fun toSelection(data: CategoryData.CategoryItemData): CategorySelection = data.selection()
        override fun apply(t: CategoryData.CategoryItemData): CategorySelection = toSelection(t)
    }

    /**
     * Positions three and seven are nullable and pass through unchanged. Downstream consumers must
     * handle null there.
     */
    private object SevenTupleCombiner : Function7<ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?, Seven<ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>> {
        override fun apply(t1: ClassState, t2: CategorySelection, t3: Boolean?, t4: UserSettings, t5: UserPaymentMethodData, t6: Boolean, t7: ServiceBarItem2?) =
            Seven(t1, t2, t3, t4, t5, t6, t7)
    }

    private object ElevenTupleMapper
        : Function3<Pair<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>, Seven<ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>>, Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>> {
        private fun toElevenTuple(
            it: Pair<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>, Seven<ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>>
        ): Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?> {
            // The first four fields come from the Quadruple and the last seven from the Seven, in
            // their original order. Reordering either source tuple shifts every following field.
            return Eleven(
                first = it.first.first,
                second = it.first.second,
                third = it.first.third,
                fourth = it.first.fourth,
                fifth = it.second.first,
                sixth = it.second.second,
                seventh = it.second.third,
                eighth = it.second.fourth,
                ninth = it.second.fifth,
                tenth = it.second.sixth,
                eleventh = it.second.seventh
            )
        }
        override fun apply(t: Pair<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>, Seven<ClassState, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>>) = toElevenTuple(t)
    }

    private object HasValidGeocodeCombiner : BiFunction2<GettAddressData, Boolean, Boolean> {
        override fun apply(t1: GettAddressData, t2: Boolean): Boolean {
            // A false flag short-circuits to false before any address is read. Non-Data address
            // data or a null address or geocode also gives false, so only a present geocode
            // reaches the airport check.
            if (!t2) return false
            val data = t1 as? GettAddressData.Data ?: return false
            val geocode = data.address()?.geocode() ?: return false
            return AirportUtils.isAirportLocation(geocode)
        }
    }

    private object PickupLocationMapper : Function3<Pair<UserLocation, GettAddressData>, LatLng> {
        private fun pickupLatLng(pair: Pair<UserLocation, GettAddressData>): LatLng {
            val userLocation = pair.first
            val addressData = pair.second
            // Falls back to the user's own location when the address is not Data or its geocode
            // reports an error. So this always yields a LatLng.
            if (addressData is GettAddressData.Data) {
                if (!addressData.address().geocode().hasError()) {
                    return addressData.address().geocode().getEffectiveLatLng()
                }
            }
            return userLocation.toLatLng()
        }
        override fun apply(t: Pair<UserLocation, GettAddressData>): LatLng = pickupLatLng(t)
    }

    private object HasPendingRoutesPredicate : ThrowingPredicate<List<OrderDataInteractor.OrderTrigger>> {
        private fun hasPendingRoutes(event: List<OrderDataInteractor.OrderTrigger>): Boolean {
            // Only the first SelectedClassUpdated in the list is checked; any later ones are
            // ignored. No such trigger, or a null or empty classUpdateTrigger, gives false.
            val routeTrigger = event.firstOrNull { it is OrderDataInteractor.OrderTrigger.SelectedClassUpdated }
                as? OrderDataInteractor.OrderTrigger.SelectedClassUpdated
            return !routeTrigger?.classUpdateTrigger.isNullOrEmpty()
        }
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = hasPendingRoutes(t)
    }
}
