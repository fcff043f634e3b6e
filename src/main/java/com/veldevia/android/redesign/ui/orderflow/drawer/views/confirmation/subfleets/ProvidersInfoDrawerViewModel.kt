/*
 * Shows the fleets of the selected car class once it is priced, and handles taps on them. Several
 * streams are merged into one ProvidersUiState posted to uiModeLiveData: Loading when an order
 * request starts or aggregated flight turns true, Loaded or Hidden from the fleet list, Hidden for
 * some confirmation modes, and Shown once enough chips report loaded images. A throttled tap is
 * paired with the latest order data and pricing state, sends a price-option analytics event
 * through applyPriceOption, and opens the price breakdown bottom sheet. The subscriptions are
 * built in onAttachedToDrawer and handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.subfleets

import io.reactivex.rxjava3.core.Observable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.ProvidersSummary as FleetsUiData
import unnamed.Logger
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderRepository
import unnamed.PricingEstimate as PriceOption
import unnamed.CarClassPriceInfo as PricingResponse
import unnamed.PricingState
import unnamed.ProvidersInfoState as ProvidersUiState

@StabilityInferred(parameters = 0)
class ProvidersInfoDrawerViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowData: OrderFlowDataState,
    private val orderRepository: OrderRepository
) : BaseDrawerViewModel() {

    /**
     * Counted against the number of shown fleets in fleetsSelectedState. A PublishSubject does not
     * replay, so events sent before that stream subscribes are lost.
     */
    val providerSelectionSubject: PublishSubject<Any> = PublishSubject.create()
    val providerClickSubject: PublishSubject<Any> = PublishSubject.create()
    val uiModeLiveData: MutableLiveData<ProvidersUiState> = MutableLiveData<ProvidersUiState>()

    /** The view's names for the subjects above: a chip that finished loading its image, a chip tap. */
    val providerSelections get() = providerSelectionSubject
    val providerClicks get() = providerClickSubject

    /**
     * Picks the first option whose opt-in flag is the opposite of the meter-first flag. For
     * options [opt-in A, opt-out B], meter-first true returns B and false returns A. If no option
     * matches, the first one is returned, and an empty list fails on that index access.
     */
    fun getDefaultPriceOption(pricingResponse: PricingResponse, carDivision: CarClass): PriceOption {
        val isMeter = carDivision.isPriceCommunicationShowMeterFirst
        Logger.debug("getDefaultPriceCommunicationOrderOption isMeter - $isMeter")
        for(priceOption in pricingResponse.priceOptions) {
            Logger.debug("getDefaultPriceCommunicationOrderOption priceOption.optIn - ${priceOption.isOptIn}")
            if (isMeter) {
                if (!priceOption.isOptIn){
                    return priceOption
                }
            } else {
                if(priceOption.isOptIn) {
                    return priceOption
                }
            }
        }
        return pricingResponse.priceOptions[0]
    }

    /**
     * Stops at the first opt-in option; an empty option list gives false.
     */
    fun hasOptInOption(pricingResponse: PricingResponse): Boolean {
        Logger.debug("getIsOptInExists")
        for(priceOption in pricingResponse.priceOptions) {
            if(priceOption.isOptIn) {
                return true
            }
        }
        return false
    }

    fun hasOptOutOption(pricingResponse: PricingResponse): Boolean {
        Logger.debug("getIsOptOutExists")
        for(priceOption in pricingResponse.priceOptions) {
            if(!priceOption.isOptIn) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the first opt-in option or null. applyPriceOption passes a null through to analytics
     * as not opt-in with no id.
     */
    fun findOptInOption(pricingResponse: PricingResponse): PriceOption? {
        Logger.debug("getOptInPriceCommunicationOrderOption")
        for(priceOption in pricingResponse.priceOptions) {
            if(priceOption.isOptIn) {
                return priceOption
            }
        }
        return null
    }

    fun findOptOutOption(pricingResponse: PricingResponse): PriceOption? {
        Logger.debug("getOptOutPriceCommunicationOrderOption")
        for(priceOption in pricingResponse.priceOptions) {
            if(!priceOption.isOptIn) {
                return priceOption
            }
        }
        return null
    }

    /**
     * Every subscription is created here and registered with addDisposable, so taps and state
     * changes are only handled after the drawer attaches.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()

        // This tree keeps the providers (fleets, with their logos) on the selected class, shown once it is priced.
        val fleets = orderFlowInteractor.getSelectedDivision()
            .filter { it.pricingState is PricingState.Data }
            .map { it.providers() }
            .distinctUntilChanged { old, new -> old === new }
            .map { fleets ->
                // Only the first three fleets are shown; the flag marks that more exist
                val isLarge = fleets!!.size > 3
                // With 5 fleets, slice(0..2) keeps indices 0 to 2 and sets the flag to true. With
                // exactly 3 fleets, the whole list is kept and the flag is false.
                if (isLarge) FleetsUiData(fleets.slice(0..2), true)
                else FleetsUiData(fleets, false)
            }

        // This is the number of fleets actually shown, at most 3. Empty lists are dropped, so the
        // skip count below is never negative.
        val fleetCount = fleets.map { uiData -> uiData.providers().size }.filter { it > 0 }

        // withLatestFrom drops taps until both the order data and the selected-division streams
        // have emitted. The tap value itself is discarded, and only the latest order data and
        // pricing state go on.
        val events = providerClickSubject.throttleOnClick(1000L).withLatestFrom(
            orderFlowInteractor.getOrderData(),
            orderFlowInteractor.getSelectedDivision().map { it.pricingState }
        ).map { Pair(it.second, it.third) }
            .doOnNext { pair ->
                val orderData = pair.first
                val pricingState = pair.second
                // Returning here only skips the analytics. The pair still reaches the navigation
                // subscriber, so the bottom sheet opens even when pricing has no data.
                if (pricingState !is PricingState.Data) {
                    return@doOnNext
                }
                val carDivision = orderData.carClass
                applyPriceOption(pricingState, carDivision, orderData)
            }

        // switchMap restarts the count for each new fleet list. With 3 fleets, skip(2) ignores the
        // first two selection events, and the third and any later ones map to Shown. With 1 fleet,
        // every event does.
        val fleetsSelectedState = fleetCount
            .switchMap { count -> providerSelectionSubject.skip((count - 1).toLong()) }
            .map { ProvidersUiState.Shown }
        // Only ERROR and SHIMMER_ROAMING produce Hidden. Other modes emit nothing, so they leave
        // the current state in place.
        val fleetsLoadingState = orderFlowInteractor.getConfirmationUiMode()
            .switchMap { confirmationUiMode ->
                when (confirmationUiMode) {
                    OrderEnums.ConfirmationUiMode.ERROR, OrderEnums.ConfirmationUiMode.SHIMMER_ROAMING -> Observable.just(ProvidersUiState.Hidden)
                    else -> Observable.empty<ProvidersUiState.Hidden>()
                }
            }
            .map { it }
        val fleetsLoadedState = fleets.map { uiData ->
            val hasFleets = uiData.providers().isNotEmpty()
            // An empty fleet list hides the drawer rather than showing an empty row.
            if (hasFleets) ProvidersUiState.Loaded(uiData) else ProvidersUiState.Hidden
        }

        // A false from isAggregatedInFlight is filtered out and never clears Loading; only the
        // other merged states replace it.
        val clickState = Observable.merge(
            orderRepository.isAggregatedInFlight().filter { it },
            orderRepository.observeRequestStarted()
        ).map { ProvidersUiState.Loading }

        // The four sources have no priority: whichever emits last decides the posted state.
        // postValue allows emissions from any thread.
        val uiModeStateSubscription = Observable.merge(
            clickState,
            fleetsLoadedState,
            fleetsLoadingState,
            fleetsSelectedState
        ).subscribe { uiModeLiveData.postValue(it) }

        addDisposable(uiModeStateSubscription)

        val navigationSubscription = events.subscribe {
            orderFlowNavigator.onOpenScreenTrigger(
                OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                    5,
                    bottomSheetParams = OrderFlowNavigator.BottomSheetParams(
                        GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_PRICE_BREAK_DOWN
                    )
                )
            )
        }
        addDisposable(navigationSubscription)
    }

    fun applyPriceOption(
        successState: PricingState.Data,
        carDivision: CarClass,
        orderData: OrderData
    ) {
        // By the when below, 0 means the default choice, 1 the opt-out option, and any other value
        // the opt-in option. A request for a kind that is absent falls back to 0. For example, 2
        // with no opt-in option takes the default path.
        var priceUpdateOption = successState.userPriceSelection
        if ((priceUpdateOption == 1 && !hasOptOutOption(successState.pricingResponse))
            || (priceUpdateOption == 2 && !hasOptInOption(successState.pricingResponse))
        ) {
            priceUpdateOption = 0
        }
        val selectedOption = when (priceUpdateOption) {
            0 -> getDefaultPriceOption(successState.pricingResponse, carDivision)
            1 -> findOptOutOption(successState.pricingResponse)
            else -> findOptInOption(successState.pricingResponse)
        }
        Analytics.getInstance().sendPriceOptionSelected(
            orderData.pricingId,
            selectedOption?.isOptIn == true,
            selectedOption?.id,
            carDivision,
            // This tree's order data keeps no source.
            null,
            true
        )
    }

    companion object
}
