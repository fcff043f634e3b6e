/*
 * Backs the price breakdown bottom sheet: it turns the selected division's pricing state, car
 * class, category media and the value from getScheduledAt into one PriceOptionsUIParams for the
 * view. It also turns the view's confirm and more-info events into dismiss and more-info LiveData
 * posts. onAttach wires every stream, and each stream's disposable goes through addDisposable. The
 * companion helpers receive the view model explicitly and do the casting and posting. Two init
 * streams with opposite filters mean that a pricing state with options builds fix/meter params,
 * while any other state builds params with no options.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.pricebreakdown

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.MessageFormat
import kotlin.Pair
import kotlin.Triple
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.CarClassSelection as DivisionSelection
import unnamed.ClassState
import unnamed.Logger
import io.reactivex.rxjava3.kotlin.Observables
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowDataState as OrderFlowStateData
import unnamed.OrderFlowUserState
import unnamed.PricingEstimate as PricingOption
import unnamed.PricingState as PricingResponse
import unnamed.SubfleetItem as SubFleet
import unnamed.RequestInfo
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.withLatestFrom

class PriceBreakDownBottomViewModel(
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowStateData: OrderFlowStateData,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowUserState: OrderFlowUserState,
    private val userManagementRepository: UserManagementRepository

) : BaseCustomViewModel() {

    /**
     * The view pushes the option the user confirms here; emissions are throttled and dropped
     * unless the latest pricing state is PricingResponse.Data.
     */
    val selectedOptionSubject: PublishSubject<PricingOption> = PublishSubject.create()
    /**
     * Any emission only logs and dismisses; no price choice is stored.
     */
    val confirmWithoutOptionSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Each emitted string is paired with the more-info title and posted to moreInfoLiveData.
     */
    val openMoreInfoSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Posted by whichever init stream fires; each init stream posts at most once because of
     * take(1).
     */
    val optionsUiParams: SingleTriggerLiveData<PriceOptionsUIParams> =
        SingleTriggerLiveData<PriceOptionsUIParams>()
    /**
     * Posted after a confirm, with or without an option.
     */
    val dismissEvent: SingleTriggerLiveData<Any> = SingleTriggerLiveData<Any>()
    /**
     * First is the string from openMoreInfoSubject, second is the more-info title or "" when
     * settings have none.
     */
    val moreInfoLiveData: SingleTriggerLiveData<Pair<String, String>> =
        SingleTriggerLiveData<Pair<String, String>>()

    /**
     * In the empty-options branch both options are null, fixButtonText, meterButtonText and fixUrl
     * are "", isFixChosen is false and classSubFleets is null.
     */
    data class PriceOptionsUIParams(
        val title: String,
        val fixOption: PricingOption?,
        val meterOption: PricingOption?,
        val fixButtonText: String,
        val meterButtonText: String,
        val isFixChosen: Boolean,
        val fixUrl: String,
        val meterUrl: String,
        val className: String,
        val classEta: String,
        val classImageUrl: String?,
        val classDescription: String,
        val classPricing: String,
        val classSubFleets: String?,
    )

    companion object {
        // Reads the quadruple by position: pricing data, car class, category media, then the
        // getScheduledAt value cast to Number. classEta uses displayEtaLabel unless meet-and-greet
        // is on and that value is above 0. isFixChosen is true only when a chosen option exists
        // and is fixed.
        private fun onInitParams(viewModel: PriceBreakDownBottomViewModel, quadruple: Quadruple<Any?, Any?, Any?, Any?>) {
            val pricingData = quadruple.component1() as PricingResponse.Data
            val carDivision = quadruple.component2() as CarClass
            val category = quadruple.component3() as CategoryMedia
            val subfleetSize = (quadruple.component4() as Number).toLong()
            Logger.log("on init params")
            viewModel.optionsUiParams.postValue(
                PriceOptionsUIParams(
                    category.category.labels.title,
                    pricingData.pricingResponse.fixEstimate,
                    pricingData.pricingResponse.meterEstimate,
                    category.category.labels.fixButtonText,
                    category.category.labels.meterButtonText,
                    pricingData.chosenPricingOption?.isFixed == true,
                    viewModel.buildPricingInfoUrl(pricingData.pricingResponse.fixEstimate, carDivision.externalIdString),
                    viewModel.buildPricingInfoUrl(pricingData.pricingResponse.meterEstimate, carDivision.externalIdString),
                    carDivision.name,
                    if (!carDivision.isMeetAndGreetOn || subfleetSize <= 0L) carDivision.displayEtaLabel else category.category.etaLabel,
                    carDivision.themedPickerIconUrl,
                    carDivision.description,
                    carDivision.pricing,
                    viewModel.generateSubFleetsText(pricingData.chosenPricingOption?.fleets, category)
                )
            )
        }

        private fun isPricingOptionResponse(it: PricingResponse): Boolean {
            return it is PricingResponse.Data
        }

        private fun toPricingOptionResponse(it: PricingResponse): PricingResponse.Data {
            return it as PricingResponse.Data
        }

        private fun hasPricingOptions(it: PricingResponse.Data): Boolean {
            return it.pricingResponse.priceOptions.isNotEmpty()
        }

        private fun extractCarDivision(it: DivisionSelection): CarClass {
            return it.carClass
        }

        // Flattens withLatestFrom's (pricing, (carClass, media, scheduledAt)) into positions 1 to
        // 4, the order onInitParams reads.
        private fun toInitQuadruple(it: Pair<Any, Triple<Any, Any, Any>>): Quadruple<Any?, Any?, Any?, Any?> {
            return Quadruple(it.first, it.second.first, it.second.second, it.second.third)
        }

        // Exact complement of isPricingOptionResponse combined with hasPricingOptions, so any
        // pricing state passes exactly one of the two init streams.
        private fun isPricingResponseEmpty(pricingResponse: PricingResponse): Boolean {
            return pricingResponse !is PricingResponse.Data ||
               pricingResponse.pricingResponse.priceOptions.isEmpty()
        }

        private fun extractCarDivisionForEmptyOptions(it: DivisionSelection): CarClass {
            return it.carClass
        }

        private fun toEmptyOptionsQuadruple(it: Pair<Any, Triple<Any, Any, Any>>): Quadruple<Any?, Any?, Any?, Any?> {
            return Quadruple(it.first, it.second.first, it.second.second, it.second.third)
        }

        // Position 1 is ignored here; meterUrl still gets the class pricing-info path because
        // buildPricingInfoUrl treats null as non-fixed.
        private fun onInitParamsEmptyOptions(viewModel: PriceBreakDownBottomViewModel, quadruple: Quadruple<Any?, Any?, Any?, Any?>) {
            val carDivision = quadruple.component2() as CarClass
            val category = quadruple.component3() as CategoryMedia
            val subfleetSize = (quadruple.component4() as Number).toLong()
            Logger.log("on init params empty options")
            viewModel.optionsUiParams.postValue(
                PriceOptionsUIParams(
                    title = category.category.labels.title,
                    fixOption = null,
                    meterOption = null,
                    fixButtonText = "",
                    meterButtonText = "",
                    isFixChosen = false,
                    fixUrl = "",
                    meterUrl = viewModel.buildPricingInfoUrl(null, carDivision.externalIdString),
                    className = carDivision.name,
                    classEta = if (!carDivision.isMeetAndGreetOn || subfleetSize <= 0L) carDivision.displayEtaLabel else category.category.etaLabel,
                    classImageUrl = carDivision.themedPickerIconUrl,
                    classDescription = carDivision.description,
                    classPricing = carDivision.pricing,
                    classSubFleets = null
                )
            )
        }

        // Checks only the pricing side; the option side was already typed by
        // selectedOptionSubject.
        private fun isOptionResponsePair(it: Pair<Any, Any>): Boolean {
            return it.second is PricingResponse.Data
        }

        private fun toSelectedOptionPair(it: Pair<Any?, Any?>): Pair<Any?, PricingResponse.Data> {
            return Pair(it.first, it.second as PricingResponse.Data)
        }

        // The second pair element is cast but only the option is used. A fixed option is stored
        // with selection code 2, any other with 1.
        private fun onConfirmWithSelectedOption(viewModel:PriceBreakDownBottomViewModel, pair: Pair<Any?, Any?>){
            val selectedOption: PricingOption = pair.first as PricingOption
            val optionResponsePair: PricingResponse.Data = pair.second as PricingResponse.Data
            Logger.log("confirmWithSelectedOption")
            Analytics.getInstance().trackPriceOptionConfirmed(
                selectedOption.isFixed,
                selectedOption.trackingId, selectedOption.id
                    )
            // The confirmed option becomes the selected class's price choice (this tree's pricing request).
            viewModel.orderFlowInteractor.getSelectedOrderState().take(1).subscribe { orderState ->
                viewModel.orderFlowInteractor.gettFlow.rideStateInteractor.onSelectedClassTrigger(
                    ClassState.Selected(orderState.withPriceSelection(if (selectedOption.isFixed) 2 else 1, selectedOption))
                )
            }
            // Dismiss is posted right after subscribing, without waiting for the order state
            // emission.
            viewModel.dismissEvent.postValue(Any())
        }

        private fun onConfirmWithoutSelectedOption(viewModel:PriceBreakDownBottomViewModel, it: Any?){
            Logger.log("confirmWithoutSelectedOption")
            viewModel.dismissEvent.postValue(Any())
        }

        // Null priceBreakdownEntity or null title both yield "".
        private fun extractMoreInfoTitle(it: UserSettings): String {
            return it.priceBreakdownEntity?.breakdownMoreInfoTitle ?: ""
        }

        private fun postMoreInfoTitle(
            viewModel: PriceBreakDownBottomViewModel,
            openValues: Pair<String, String>,
         ){
            viewModel.moreInfoLiveData.postValue(openValues)
        }
    }
    /**
     * Five subscriptions: two one-shot init streams, two confirm streams and the more-info stream.
     * The withLatestFrom calls drop any upstream emission that arrives before their combined
     * source has emitted once.
     */
    override fun onAttach() {
        // Takes the first selected-division pricing state that has options, once car class,
        // category media and scheduled-at have each emitted at least once.
        orderFlowInteractor.getSelectedDivision().map { it.pricingState }
            .filter { isPricingOptionResponse(it) }
            .map { toPricingOptionResponse(it) }
            .filter { hasPricingOptions(it) }
            .withLatestFrom(
                Observables.combineLatest(
                    orderFlowInteractor.getSelectedDivision().map { extractCarDivision(it) },
                    orderFlowInteractor.getCategoryMedia(),
                    orderFlowUserState.getScheduledAt()
                )
            )
            .map { toInitQuadruple(it) }
            .take(1)
            .subscribe { onInitParams(this, it) }
            .let { addDisposable(it) }

        // Takes the first pricing state that is not Data or has an empty option list. This stream
        // is independent of the one above, so each can post once.
        orderFlowInteractor.getSelectedDivision().map { it.pricingState }
            .filter { isPricingResponseEmpty(it) }
            .withLatestFrom(
                Observables.combineLatest(
                    orderFlowInteractor.getSelectedDivision().map { extractCarDivisionForEmptyOptions(it) },
                    orderFlowInteractor.getCategoryMedia(),
                    orderFlowUserState.getScheduledAt()
                )
            )
            .map { toEmptyOptionsQuadruple(it) }
            .take(1)
            .subscribe { onInitParamsEmptyOptions(this, it) }
            .let { addDisposable(it) }

        // Throttles repeated taps, then pairs the tapped option with the current pricing state.
        selectedOptionSubject
            .throttleOnClick()
            .withLatestFrom(orderFlowInteractor.getSelectedDivision().map { it.pricingState })
            .filter { isOptionResponsePair(it) }
            .map { toSelectedOptionPair(it) }
            .subscribe { onConfirmWithSelectedOption(this, it) }
            .let { addDisposable(it) }

        confirmWithoutOptionSubject
            .subscribe { onConfirmWithoutSelectedOption(this, it) }
            .let { addDisposable(it) }

        // The title comes from the latest user settings; taps before any settings emission are
        // dropped.
        openMoreInfoSubject
            .withLatestFrom(
                userManagementRepository.getUserSettings().map { extractMoreInfoTitle(it) })
            .subscribe { postMoreInfoTitle(this, it) }
            .let { addDisposable(it) }

    }

    /**
     * Example: names A and B with prefix P give "P A, B". A null or empty list gives null.
     */
    fun generateSubFleetsText(
        fleetsData: List<SubFleet>?,
        categoryMedia: CategoryMedia,
    ): String? {
        // Read before the empty check, so categoryMedia.category.details is accessed even when the
        // result is null.
        val beginWith = categoryMedia.category.details.prefix
        return if (fleetsData.isNullOrEmpty()) {
            null
        } else {
            val listAbbreviated: String =
                fleetsData.joinToString(separator = ", ", prefix = "", postfix = "") {
                    "${it.name}"
                }
            // A joined string that is blank, such as a single element with a blank name, yields
            // null instead of a bare prefix.
            if (listAbbreviated.isBlank()) null else "$beginWith $listAbbreviated"
        }
    }

    /**
     * super.onDetach runs first, then onCleared is invoked directly on detach.
     */
    override fun onDetach() {
        super.onDetach()
        onCleared()
    }

    /**
     * Builds the relative path with MessageFormat and returns the url of a RequestInfo built from
     * it.
     */
    fun buildPricingInfoUrl(
        pricingOption: PricingOption?, classId: String
    ): String {
        // Null or metered options get the class path, e.g. classId x gives
        // rpp/class/x/pricing_info?hide_title=true. Only fixed options use their own id in the
        // estimation breakdown path.
        val url = if (pricingOption == null || !pricingOption.isFixed) {
            MessageFormat.format("rpp/class/{0}/pricing_info?hide_title={1}", classId, true)
        } else {
            MessageFormat.format(
                "rpp/estimation/{0}/breakdown?hide_title={1}", pricingOption.id,  true)
        }
        val fullUrl = RequestInfo(url).url
        return fullUrl
    }
}
