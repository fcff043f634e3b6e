/*
 * Drives the providers info drawer. One subscription turns each ProviderInfoState from the action
 * processor's subfleet selection stream into flags on uiState. A second chain pairs throttled
 * clicks with the latest order data and pricing state, sends a tariff-info analytics event, and
 * then opens the price breakdown screen. activate builds both chains, registers them through
 * addDisposable, and feeds the same clickSubject to each.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.showPriceBreakdownScreen
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.CarClassPriceInfo
import unnamed.ClassProvidersState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.PricingData
import unnamed.PricingEstimate
import unnamed.PricingState

@StabilityInferred(parameters = 0)
class ProvidersInfoDrawerViewModel(
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    private val orderFlow = gettFlow.actionProcessor
    /**
     * Fed to both observeSubfleetSelection and the throttled click chain. As a PublishSubject it
     * stores nothing, so a chain only sees clicks emitted after it has subscribed.
     */
    private val clickSubject = PublishSubject.create<Unit>()

    /**
     * Written only by the subfleet selection subscription in activate, where every emission first
     * resets isNewDesign to false.
     */
    val uiState = ClassProvidersState()

    override fun activate() {
        super.activate()

        // At most one click per 1000 ms passes. withLatestFrom drops clicks until both order data
        // and the selected class's pricing state have emitted.
        val userInputs =
            clickSubject.throttleOnClick(1000L).withLatestFrom(
                orderFlow.getOrderData(),
                orderFlow.observeSelectedClassData().map { it.pricingState }
            ).map { Pair(it.second, it.third) }
                .doOnNext { (orderData, pricingState) ->
                    val pricingSelected = pricingState as? PricingState.Data ?: return@doOnNext

                    // Runs before the subscriber below opens the price breakdown screen. When
                    // pricing is not Data the event is skipped, but the click still reaches that
                    // subscriber, because doOnNext does not filter.
                    sendPricingEvent(pricingSelected, orderData.carClass, orderData)
                }
                .shareInScope()

        addDisposable(orderFlow.observeSubfleetSelection(clickSubject).subscribe {
            Logger.log("mode - $it")

            uiState.isNewDesign.value = false
            when (it) {
                is ProviderInfoState.Data -> {
                    uiState.isVisible.value = true
                    uiState.isLoading.value = false
                    uiState.uiDataState.value = it.uiData
                }

                // Gone only hides the drawer; isLoading and uiDataState keep their last values, so
                // a following Loading leaves the previous uiDataState in place.
                ProviderInfoState.Gone -> {
                    uiState.isVisible.value = false
                }

                ProviderInfoState.Loading -> {
                    uiState.isVisible.value = true
                    uiState.isLoading.value = true
                }
            }
        })

        addDisposable(userInputs.subscribe {
            composeState.showPriceBreakdownScreen()
        })
    }

    private fun sendPricingEvent(
        pricingUpdates: PricingState.Data,
        carClass: CarClass,
        orderData: OrderData
    ) {
        // Example: OPT_OUT is requested but every option is opt-in, so hasOptOutOption is false
        // and the selection becomes DEFAULT.
        var userSelection =
            pricingUpdates.userPriceSelection

        // Fall back to the default option when the selected kind of option is not offered
        if ((userSelection == PricingData.UserSelection.OPT_OUT && (!hasOptOutOption(pricingUpdates.pricingResponse))) ||
            (userSelection == PricingData.UserSelection.OPT_IN && (!hasOptInOption(pricingUpdates.pricingResponse)))
        )
            userSelection = PricingData.UserSelection.DEFAULT

        // OPT_IN (the else branch) and OPT_OUT cannot yield null after the fallback above. DEFAULT needs at least
        // one option.
        val order: PricingEstimate? = when (userSelection) {
            PricingData.UserSelection.DEFAULT -> findDefaultOption(
                pricingUpdates.pricingResponse,
                carClass
            )

            PricingData.UserSelection.OPT_OUT -> findOptOutOption(pricingUpdates.pricingResponse)

            else -> findOptInOption(pricingUpdates.pricingResponse)
        }

        val analytics = AnalyticsEventTracker.getInstance()

        val pricingResponse : CarClassPriceInfo = pricingUpdates.pricingResponse

        // A null order reports isOptIn as false and a null contentId; newDesign is always sent as
        // true.
        analytics.trackTariffInfoClicked(
            isPriceCommunicationExperimentOn = pricingResponse.isCommunicationEnabled(),
            isOptIn = order?.isOptIn ?: false,
            contentId = order?.subtitles?.subtitle,
            carClass = carClass,
            fleetPaymentType = orderData.paymentType,
            paymentMethod = orderData.paymentMethodType?.getPaymentMethodTypeStringForEvents(),
            newDesign = true
        )
    }

    /**
     * Returns the first opt-in option in list order, or null only when no option is opt-in.
     */
    private fun findOptInOption(pricingResponse: CarClassPriceInfo): PricingEstimate? {
        Logger.log("getOptInPriceCommunicationOrderOption")
        pricingResponse.priceOptions.forEach {
            if (it.isOptIn) return it
        }
        return null
    }

    private fun findOptOutOption(pricingResponse: CarClassPriceInfo): PricingEstimate? {
        Logger.log("getOptOutPriceCommunicationOrderOption")
        pricingResponse.priceOptions.forEach {
            if (!it.isOptIn) return it
        }
        return null
    }

    private fun findDefaultOption(
        pricingResponse: CarClassPriceInfo,
        division: CarClass
    ): PricingEstimate {
        val isMeter = division.isPriceCommunicationShowMeterFirst
        Logger.log("getDefaultPriceCommunicationOrderOption isMeter - $isMeter")
        pricingResponse.priceOptions.forEach {
            Logger.log("getDefaultPriceCommunicationOrderOption priceOption.optIn - ${it.isOptIn}")
            // && binds tighter than ||, so this matches the first option whose isOptIn differs
            // from isMeter. Example: with options [opt-in, opt-out], isMeter true gives the
            // opt-out option and isMeter false gives the opt-in one.
            if (isMeter && !it.isOptIn || !isMeter && it.isOptIn) return it
        }
        // Reached only when every option's isOptIn equals isMeter (for example, all opt-in with
        // isMeter true), and then the first option is returned whatever its kind.
        return pricingResponse.priceOptions[0]
    }

    /**
     * Tells whether findOptInOption would return non-null; sendPricingEvent uses this and
     * hasOptOutOption to decide on the DEFAULT fallback.
     */
    private fun hasOptInOption(pricingResponse: CarClassPriceInfo): Boolean {
        Logger.log("getIsOptInExists")
        pricingResponse.priceOptions.forEach {
            if (it.isOptIn) return true
        }

        return false
    }

    private fun hasOptOutOption(pricingResponse: CarClassPriceInfo): Boolean {
        Logger.log("getIsOptOutExists")
        pricingResponse.priceOptions.forEach {
            if (!it.isOptIn) return true
        }

        return false
    }

    companion object
}
