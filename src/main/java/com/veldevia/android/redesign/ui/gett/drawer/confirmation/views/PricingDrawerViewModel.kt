/*
 * Turns the selected car class's pricing, the user's settings and payment data, and the drawer UI
 * modes into one PricingViewState for the confirmation drawer's price area. activate builds the Rx
 * pipeline with createViewStateStream, starts it with Loading, and pushes each state to the
 * Compose viewState and then to the confirmation drawer navigator. Each pricing tuple goes through
 * createPricingViewState, which picks a default, success or error layout. createSuccessState and
 * createPriceUiParams choose one price option from the user's selection and fill a mutable
 * PriceUIParams holder. The option lookup helpers scan priceOptions in list order and return the
 * first match.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.PriceBreakdownEntity
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.showPriceBreakdownScreen
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData.Data
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData.Empty
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import kotlin.Pair
import kotlin.Triple
import unnamed.Analytics
import unnamed.PricingState
import unnamed.CarClassPriceInfo
import unnamed.CarClassSelection
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ConfirmationDrawerNavigator
import unnamed.OrderActionProcessor
import unnamed.OrderRepository
import unnamed.PriceBreakdownEntityData
import unnamed.PricingEstimate
import unnamed.CombineHelper as RxCombiner
import com.veldevia.android.redesign.model.OrderData
import unnamed.TextOrResource
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData

/**
 * The gett flow is read only here, at construction: its confirmation drawer navigator, ride-state
 * facade and action processor are kept in fields that activate passes on to the stream builder.
 */
class PricingDrawerViewModel(
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserManagementRepository,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator = gettFlow.orderParams.confirmationDrawer

    private val orderFlowUserState: OrderFlowFacade = gettFlow.rideStateInteractor

    private val gettInteractor = gettFlow.actionProcessor

    /**
     * Holds Loading until activate's subscription writes the first emitted state, which
     * startWithItem also makes Loading.
     */
    val viewState: MutableState<PricingViewState> = mutableStateOf(PricingViewState.Loading)

    /** [viewState] as LiveData, for the order flow's view-based pricing drawer. */
    val viewStateLiveData: LiveData<PricingViewState> by lazy { snapshotFlow { viewState.value }.asLiveData() }

    /**
     * Takes its dependencies as parameters instead of reading the fields. composeActivityState is
     * captured by every info-button callback built downstream, so each click opens the breakdown
     * screen through the state manager passed here.
     */
    private fun createViewStateStream(
        confirmationDrawerNavigator: ConfirmationDrawerNavigator,
        gettInteractor: OrderActionProcessor,
        orderRepository: OrderRepository,
        userManagementRepository: UserManagementRepository,
        orderFlowUserState: OrderFlowFacade,
        composeActivityState: UiStateManager
    ): Observable<PricingViewState> {
        // Drawer UI modes, mapped and deduplicated. This stream is the outermost switchMap at the
        // end of the pipeline, so each new value drops the inner subscription and resubscribes to
        // the replayed state.
        val animatingModeStream = confirmationDrawerNavigator.drawerUiModeSubject
            .map(AnimatingModeMapper)
            .distinctUntilChanged()
            .shareInScope()

        // Supplies the userPriceSelection value that priceUiParamsStream destructures. It is
        // deduplicated, so an unchanged selection does not change the latest value read by
        // withLatestFrom.
        val priceValueStream = gettInteractor.observeSelectedClassData().map { it.pricingState }
            .map(ToPriceValueMapper)
            .distinctUntilChanged()
            .shareInScope()

        // Each aggregated-flag emission becomes a view state that is merged straight into the
        // output next to the price states.
        val validResponseStream = orderRepository.watchAggregatedFlag(true)
            .map(UnitToShimmerStateMapper)
            .shareInScope()

        // Keeps only valid pricing responses that carry a price. SamePriceComparator drops a
        // response judged equal to the previous one, so repeats do not rebuild the state.
        val priceResponseSharedStream = gettInteractor.observeSelectedClassData().map { it.pricingState }
            .filter(ValidPriceResponsePredicate)
            .map(ToValidPriceResponseMapper)
            .filter(HasPricePredicate)
            .distinctUntilChanged(SamePriceComparator)
            .shareInScope()

        // Rebuilds the price UI per confirmation mode: switchMap drops the previous mode's
        // pricing-data stream. withLatestFrom emits only when pricing data arrives, and it drops
        // that data until the combined settings, payment and selection source has emitted once.
        val priceUiParamsStream = gettInteractor.observeConfirmationUiMode()
            .map(ConfirmationModeMapper)
            .distinctUntilChanged()
            .switchMap(
                PricingDataStreamMapper(
                    gettInteractor,
                    orderFlowUserState,
                    userManagementRepository,
                    this
                )
            )
            .map(PricingValidationMapper)
            .withLatestFrom(
                RxCombiner.instance.combine(
                    userManagementRepository.userSettingsStream(),
                    userManagementRepository.paymentStream(),
                    priceValueStream
                )
            )
            .map(ToPricingTupleMapper)
            .map { (pricingData, classData, userSettings, paymentMethodData, userPriceSelection) ->
                val priceBreakdownEntityData =
                    PriceBreakdownEntityData.fromSettings(userSettings.priceBreakdownEntity)

                // Here the class data comes from the pricing-data tuple and the selection from
                // priceValueStream, unlike resultState, which takes both from the response and the
                // selected-class stream.
                createPricingViewState(
                    priceBreakdownEntityData,
                    pricingData,
                    classData,
                    userPriceSelection,
                    userSettings,
                    paymentMethodData,
                    composeActivityState,
                )
            }
            .shareInScope()

        // Fires on each new distinct valid price response and takes the latest settings, payment
        // data and selected class. The selection is read from the response itself, not from
        // priceValueStream.
        val resultState = priceResponseSharedStream.withLatestFrom(
            RxCombiner.instance.combine(
                userManagementRepository.userSettingsStream(),
                userManagementRepository.paymentStream(),
                gettInteractor.observeSelectedClassData()
            )
        ).map(ToQuadrupleMapper)
            .map { (pricingResponse, userSettings, paymentMethodData, selectedClass) ->
                val priceBreakdownEntityData =
                    PriceBreakdownEntityData.fromSettings(userSettings.priceBreakdownEntity)
                createPricingViewState(
                    priceBreakdownEntityData,
                    pricingResponse,
                    selectedClass,
                    pricingResponse.userPriceSelection,
                    userSettings,
                    paymentMethodData,
                    composeActivityState,
                )
            }
            .shareInScope()


        // replay(1).autoConnect() starts the merged stream once and replays the latest state to
        // later subscribers. Each
        // new confirmation UI mode can then switch to it without resubscribing to the sources. The
        // animating-mode stream is outermost, so each mode change restarts the whole chain below
        // it.
        return Observable.merge(
            validResponseStream,
            Observable.merge(priceUiParamsStream, resultState).shareInScope()
        )
            .doOnNext(ViewStateLogger)
            .let { stateStream -> stateStream.replay(1).autoConnect() }
            .let { pricingViewState ->
                gettInteractor.observeConfirmationUiMode()
                    .switchMap(UiModeToViewStateMapper(pricingViewState))
                    .doOnNext(ValidStateLogger)
                    .distinctUntilChanged(ViewStateComparator)
                    .shareInScope()
            }.let { validStateStream ->
                animatingModeStream.switchMap(IgnoredStateMapper(validStateStream))
            }
    }


    /**
     * Meter-first classes take the first opt-out option; other classes take the first opt-in
     * option. For example, isMeterFirst true with options [optIn, optOut] returns the second one.
     * With no match it falls back to element 0, so the list must be non-empty. createSuccessState
     * checks this before any call reaches here.
     */
    fun findDefaultPriceOption(pricingResponse: CarClassPriceInfo, division: CarClass): PricingEstimate {
        val isMeterFirst = division.isPriceCommunicationShowMeterFirst
        Logger.log("getDefaultPriceCommunicationOrderOption isMeter - $isMeterFirst")
        for (priceOption in pricingResponse.priceOptions) {
            Logger.log("getDefaultPriceCommunicationOrderOption priceOption.optIn - ${priceOption.isOptIn()}")
            if (isMeterFirst && !priceOption.isOptIn ||
                !isMeterFirst && priceOption.isOptIn
            ) {
                return priceOption
            }
        }
        return pricingResponse.priceOptions[0]
    }

    /**
     * Returns true at the first opt-in option; an empty list gives false.
     */
    fun hasOptInOption(pricingResponse: CarClassPriceInfo): Boolean {
        Logger.log("getIsOptInExists")
        for (priceOption in pricingResponse.priceOptions) {
            if (priceOption.isOptIn()) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true at the first option that is not opt-in; an empty list gives false.
     */
    fun hasOptOutOption(pricingResponse: CarClassPriceInfo): Boolean {
        Logger.log("getIsOptOutExists")
        for (priceOption in pricingResponse.priceOptions) {
            if (!priceOption.isOptIn) {
                return true
            }
        }
        return false
    }

    /**
     * First opt-in option in list order, or null when there is none, including on an empty list.
     */
    fun findOptInOption(pricingResponse: CarClassPriceInfo): PricingEstimate? {
        Logger.log("getOptInPriceCommunicationOrderOption")
        for (priceOption in pricingResponse.priceOptions) {
            if (priceOption.isOptIn) {
                return priceOption
            }
        }
        return null
    }

    /**
     * First option that is not opt-in, in list order, or null when there is none.
     */
    fun findOptOutOption(pricingResponse: CarClassPriceInfo): PricingEstimate? {
        Logger.log("getOptOutPriceCommunicationOrderOption")
        for (priceOption in pricingResponse.priceOptions) {
            if (!priceOption.isOptIn) {
                return priceOption
            }
        }
        return null
    }


    /**
     * Counts a switch between Empty and Data, or two Data values with different address ids, as a
     * change. Two Empty values, any other GettAddressData subtype, and Data pairs with equal ids
     * but other differing fields all count as unchanged.
     */
    fun isAddressChanged(
        first: GettAddressData,
        second: GettAddressData
    ): Boolean {
        if (first is Data && second is Empty) {
            return true
        } else if (first is Empty && second is Data) {
            return true
        } else if (first is Data && second is Data) {
            return first.address.id != second.address.id
        }
        return false
    }


    /**
     * Chooses the layout by pricing state: Empty uses the default layout with no class, Data uses
     * the success layout, and anything else uses the error layout. The payment type string for
     * events is derived from the class's payment method and business flag.
     */
    private fun createPricingViewState(
        priceBreakdownEntityData: PriceBreakdownEntityData,
        pricingResponseData: PricingState,
        classData: CarClassSelection,
        userPriceSelection: Int,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        composeActivityState: UiStateManager
    ): PricingViewState {
        Logger.log("onPricingResponseProcess")

        // Only the Present variant supplies a breakdown entity. Otherwise it is null, and the
        // info-button title falls back to an empty string.
        val priceBreakdownEntity = if (priceBreakdownEntityData is PriceBreakdownEntityData.Present) {
            priceBreakdownEntityData.entity
        } else {
            null
        }

        // Only the Data branch uses the selected car class.
        val selectedClass = classData.carClass

        // Empty passes a null division, so createDefaultPriceState always returns Gone for
        // it.
        return if (pricingResponseData is PricingState.Empty) {
            Logger.log("onPricingResponseProcess pricingResponseData is Empty")
            createDefaultPriceState(
                null,
                classData.isBusiness,
                classData.paymentMethod.isCreditCard,
                priceBreakdownEntity,
                classData.paymentMethod.paymentType,
                OrderData.paymentMethodTypeOf(classData.paymentMethod, classData.isBusiness).getPaymentMethodTypeStringForEvents(),
                userSettings,
                userPaymentMethodData,
                composeActivityState
            )
        } else if (pricingResponseData is PricingState.Data) {
            createSuccessState(
                pricingResponseData.pricingResponse,
                selectedClass,
                classData.isBusiness,
                classData.paymentMethod.isCreditCard,
                classData.paymentMethod.paymentType,
                OrderData.paymentMethodTypeOf(classData.paymentMethod, classData.isBusiness).getPaymentMethodTypeStringForEvents(),
                priceBreakdownEntity,
                userPriceSelection,
                userSettings,
                userPaymentMethodData,
                composeActivityState
            )
        } else {
            // Any state other than Empty or Data shows the error texts.
            Logger.log("onPricingResponseProcess Error")
            createErrorState(userSettings)
        }
    }


    /**
     * A non-empty option list gives Visible with full params. An empty list falls back to the
     * class's default estimate texts, which keeps findDefaultPriceOption from ever seeing an empty
     * list on this path.
     */
    private fun createSuccessState(
        pricingResponse: CarClassPriceInfo,
        division: CarClass,
        isBusiness: Boolean,
        isCreditCardRide: Boolean,
        paymentType: Int,
        paymentMethodTypeForEvents: String,
        priceBreakdownEntity: PriceBreakdownEntity?,
        userPriceSelection: Int,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        composeActivityState: UiStateManager
    ): PricingViewState {
        Logger.log("onPricingResponseSuccess")
        return if (pricingResponse.priceOptions.isNotEmpty()) {
            Logger.log("onPricingResponseSuccess isNotEmpty")
            PricingViewState.Visible(
                createPriceUiParams(
                    pricingResponse,
                    division,
                    isBusiness,
                    isCreditCardRide,
                    paymentType,
                    paymentMethodTypeForEvents,
                    priceBreakdownEntity,
                    userPriceSelection,
                    userSettings,
                    userPaymentMethodData,
                    composeActivityState
                ),
                userSettings
            )
        } else {
            Logger.log("onPricingResponseSuccess Empty")
            createDefaultPriceState(
                division,
                isBusiness,
                isCreditCardRide,
                priceBreakdownEntity,
                paymentType,
                paymentMethodTypeForEvents,
                userSettings,
                userPaymentMethodData,
                composeActivityState
            )
        }

    }

    /**
     * Access data from division
     * based on this data can create default PriceUIParams
     */
    private fun createDefaultPriceState(
        division: CarClass?,
        isBusiness: Boolean,
        isCreditCardRide: Boolean,
        priceBreakdownEntity: PriceBreakdownEntity?,
        paymentType: Int,
        paymentMethodTypeForEvents: String,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        composeActivityState: UiStateManager
    ): PricingViewState {
        Logger.log("setDefaultPriceCommunication")
        // Gone unless a class is given and it flags estimate cost. It is also Gone when both the
        // title and the subtitle are empty; TextUtils.isEmpty counts null as empty. Passing a null
        // option to getStateSubtitle builds the subtitle without a price option.
        return if (division != null && division.isShowEstimateCost) {
            val mapPriceTitle = division.priceCommunicationTitle
            val mapPriceDescription =
                ConfirmationMapLogicViewModel.getStateSubtitle(
                    division,
                    null, isBusiness,
                    isCreditCardRide,
                    priceBreakdownEntity, userSettings, userPaymentMethodData
                )
            if (TextUtils.isEmpty(mapPriceTitle) && TextUtils.isEmpty(mapPriceDescription)) {
                PricingViewState.Gone
            } else {
                val priceUIParams = PriceUIParams()
                // Both texts go in the text slot with resource id 0, while createErrorState passes
                // empty text with string resource ids.
                priceUIParams.userPrice = TextOrResource(mapPriceTitle, 0)
                priceUIParams.additionalInfo = TextOrResource(mapPriceDescription, 0)
                priceUIParams.fullPrice = Pair(first = false, second = "")
                priceUIParams.priceIcon = Pair(first = false, second = "")
                // The first slot holds the option count in createPriceUiParams; here it is fixed
                // at 1. The click tracks tariff info with no meter flag, opt-in flag or
                // communication id, and then opens the price breakdown screen.
                priceUIParams.priceInfoButton = Triple(
                    first = 1,
                    second = priceBreakdownEntity?.breakdownMoreInfoTitle ?: "",
                    third = {
                        Analytics.getInstance().trackTariffInfoClicked(
                            false,
                            false,
                            null,
                            division,
                            paymentType,
                            paymentMethodTypeForEvents,
                            false
                        )
                        composeActivityState.showPriceBreakdownScreen()
                    }
                )
                PricingViewState.Visible(priceUIParams, userSettings)
            }
        } else {
            PricingViewState.Gone
        }
    }

    /**
     * Selection 0 uses the class default, 1 the first opt-out option, and any other value the
     * first opt-in option. A request for 1 or 2 that the response cannot meet resets to 0. For
     * example, selection 2 with only opt-out options ends in findDefaultPriceOption. Any other
     * value that finds no opt-in option leaves priceOption null.
     */
    private fun createPriceUiParams(
        pricingResponse: CarClassPriceInfo,
        division: CarClass,
        isBusiness: Boolean,
        isCreditCardRide: Boolean,
        paymentType: Int,
        paymentMethodTypeForEvents: String,
        priceBreakdownEntity: PriceBreakdownEntity?,
        userPriceSelection: Int,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        composeActivityState: UiStateManager
    ): PriceUIParams {
        Logger.log("setPriceCommunicationUI 1")
        val priceUIParams = PriceUIParams()
        var realPriceSelection: Int = userPriceSelection
        if (realPriceSelection == 1 && !hasOptOutOption(pricingResponse)
            || realPriceSelection == 2 && !hasOptInOption(pricingResponse)
        ) {
            realPriceSelection = 0
        }
        Logger.log("setPriceCommunicationUI priceSelection $realPriceSelection")
        val priceOption: PricingEstimate? = when (realPriceSelection) {
            0 -> {
                findDefaultPriceOption(pricingResponse, division)

            }

            1 -> {
                findOptOutOption(pricingResponse)
            }

            else -> {
                findOptInOption(pricingResponse)
            }
        }


        // The subtitle is computed before the null check, so additionalInfo is set even when no
        // option matched. In that case every other field stays at its default.
        val orderOptionCommunicationText = ConfirmationMapLogicViewModel.getStateSubtitle(
            division, priceOption, isBusiness, isCreditCardRide, priceBreakdownEntity, userSettings, userPaymentMethodData
        )

        priceUIParams.additionalInfo = TextOrResource(orderOptionCommunicationText, 0)

        if (priceOption == null) {
            return priceUIParams
        }
        Logger.log("setPriceCommunicationUI 2")
        // Writes fullPrice and the communication text onto the option object taken from the
        // response, so the response itself is changed, not a copy made here.
        priceOption.fullPrice = priceOption.basePrice + priceOption.surcharge
        priceOption.setCommunicationText(orderOptionCommunicationText ?:  "")
        if (pricingResponse.priceOptions.isNotEmpty()) {
            // The first slot is the number of options in the response. The callback reports the
            // meter pricing flag, this option's opt-in flag and its communication id before it
            // opens the breakdown screen.
            priceUIParams.priceInfoButton = Triple(
                pricingResponse.priceOptions.size,
                priceBreakdownEntity?.breakdownMoreInfoTitle.orEmpty(),
                {
                    Analytics.getInstance().trackTariffInfoClicked(
                        pricingResponse.isMeterPricing, priceOption.isOptIn,
                        priceOption.communicationId, division,
                        paymentType,
                        paymentMethodTypeForEvents,
                        false
                    )
                    composeActivityState.showPriceBreakdownScreen()
                })

        } else {
            priceUIParams.priceInfoButton = Triple(0,"",null)
        }
        // A non-empty price message switches the icon on and carries its text; otherwise the icon
        // is hidden with empty text.
        if (!TextUtils.isEmpty(priceOption.getPriceMessage())) {
            priceUIParams.priceIcon = Pair(true, priceOption.getPriceMessage())
        } else {
            priceUIParams.priceIcon = Pair(false, "")
        }

        // The full price is flagged visible only when basePrice is non-empty, and the text travels
        // with the flag.
        priceUIParams.fullPrice = Pair(priceOption.basePrice.length > 0, priceOption.basePrice)

        // The main price line shows the option's surcharge text.
        priceUIParams.userPrice = (TextOrResource(priceOption.getSurcharge(), 0))

        // Highlighting follows the class's surge flag, not anything in the chosen option.
        priceUIParams.shouldHighlightsSurgePrice = (division.isSurged)

        return priceUIParams
    }

    /**
     * Both error texts come from string resources with empty text slots. The info button has count
     * 0 and no action, and the state stays Visible so the error message is shown.
     */
    private fun createErrorState(userSettings: UserSettings): PricingViewState =
        PriceUIParams().apply {
            userPrice = TextOrResource("", R.string.general_pop_up_dialog_Pricing_error_title)
            additionalInfo = TextOrResource("", R.string.general_pop_up_dialog_Pricing_error_subtitle)
            fullPrice = Pair(false, "")
            priceIcon = Pair(false, "")
            priceInfoButton = Triple(0,"", null)
        }.let { priceUIParams -> PricingViewState.Visible(priceUIParams, userSettings) }

    /**
     * Builds a new stream on each activation. shareInScope lets both subscriptions share one
     * pipeline, and startWithItem makes Loading the first state seen by both.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        val viewStateStream = createViewStateStream(
            confirmationDrawerNavigator,
            gettInteractor,
            orderRepository,
            userManagementRepository,
            orderFlowUserState,
            composeState
        ).startWithItem(PricingViewState.Loading)
            .shareInScope()
        // Each state goes to the Compose state first and then to the navigator, so both hold the
        // same value.
        addDisposable(
            viewStateStream.subscribe { state ->
                Logger.log("pricing view state result - $state")
                viewState.value = state
                confirmationDrawerNavigator.setPricingViewState(state)
            }
        )
        // For each state that passes PricingStatePredicate, takes one order-data value and pairs
        // it with the latest pricing state. switchMap drops a pending read when the next matching
        // state arrives.
        addDisposable(
            viewStateStream
                .filter(PricingStatePredicate)
                .switchMap {
                    gettInteractor.getOrderData()
                        .take(1L)
                        .withLatestFrom(gettInteractor.observeSelectedClassData().map { it.pricingState })
                }
                .subscribe(ViewStateObserver)
        )
    }


    /**
     * Mutable holder whose equals and hashCode cover every field, so deduplicating Visible states
     * relies on them. Triple equality compares the click lambdas with their own equals, which for
     * Kotlin lambdas is identity, so params with callbacks built in separate calls never compare
     * equal.
     */
    class PriceUIParams(
        var userPrice: TextOrResource<String, Int>? = null,
        var fullPrice: kotlin.Pair<Boolean, String>? = null,
        var priceIcon: kotlin.Pair<Boolean, String>? = null,
        var additionalInfo: TextOrResource<String, Int>? = null,
        var priceInfoButton: Triple<Int, String, (() -> Unit)?>? = null,
        var shouldHighlightsSurgePrice: Boolean = false
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PriceUIParams) return false

            if (userPrice != other.userPrice) return false
            if (fullPrice != other.fullPrice) return false
            if (priceIcon != other.priceIcon) return false
            if (additionalInfo != other.additionalInfo) return false
            if (priceInfoButton != other.priceInfoButton) return false
            if (shouldHighlightsSurgePrice != other.shouldHighlightsSurgePrice) return false

            return true
        }

        override fun hashCode(): Int {
            var result = userPrice?.hashCode() ?: 0
            result = 31 * result + (fullPrice?.hashCode() ?: 0)
            result = 31 * result + (priceIcon?.hashCode() ?: 0)
            result = 31 * result + (additionalInfo?.hashCode() ?: 0)
            result = 31 * result + (priceInfoButton?.hashCode() ?: 0)
            result = 31 * result + shouldHighlightsSurgePrice.hashCode()
            return result
        }


        override fun toString(): String {
            return "PriceUIParams(userPrice=$userPrice, fullPrice=$fullPrice, priceIcon=$priceIcon, additionalInfo=$additionalInfo, priceInfoButton=$priceInfoButton, shouldHighlightsSurgePrice=$shouldHighlightsSurgePrice)"
        }
    }

    /**
     * A sealed set of three states: Gone hides the price area, Loading is the start state, and
     * Visible carries the params and settings to render.
     */
    sealed class PricingViewState {

        // True when both states are Gone or both are Loading; Visible never matches.
        fun matchesStateType(comparePricingViewState: PricingViewState): Boolean {
            return when (comparePricingViewState) {
                is Gone -> this is Gone
                is Loading -> this is Loading
                is Visible -> false
            }
        }


        data object Gone : PricingViewState()

        data object Loading : PricingViewState()

        /**
         * Equality also compares userSettings, so a settings change alone makes a new distinct
         * Visible state even when the params match.
         */
        class Visible(
            val priceUIParams: PriceUIParams,
            val userSettings: UserSettings
        ) :
            PricingViewState() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Visible) return false

                if (priceUIParams != other.priceUIParams) return false
                if (userSettings != other.userSettings) return false

                return true
            }

            override fun hashCode(): Int {
                var result = priceUIParams.hashCode()
                result = 31 * result + userSettings.hashCode()
                return result
            }

            override fun toString(): String {
                return "Visible(priceUIParams=$priceUIParams, userSettings=$userSettings)"
            }
        }
    }
}
