/*
 * Builds the state for a price breakdown bottom sheet, showing a car class with its fixed and
 * metered price estimates, and handles the sheet's confirm, info and more-info actions. In
 * onPause, the selected-class data stream is split into two streams: states with priced fleets,
 * and every other state. Each stream is joined with the latest car class, order media and
 * timestamp, then turned into a PriceOptionsUIParams. applyPriceOptions copies those params into
 * uiState and priceOptions and wires the fixed/meter toggle callback. User actions from uiState
 * are pushed into PublishSubjects, whose subscribers track analytics, publish the new class
 * selection, dismiss the sheet or open a web page.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.MessageFormat
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import unnamed.ClassState
import unnamed.CombineHelper
import unnamed.GettFlow
import unnamed.InfoLabel
import unnamed.Logger
import unnamed.PayOption
import unnamed.PayingOptionsParams
import unnamed.PriceBreakDownState
import unnamed.PriceSelection
import unnamed.PricingEstimate
import unnamed.PricingState
import unnamed.RequestInfo
import unnamed.SubfleetItem
import unnamed.ThemeManager
import unnamed.UserSessionManager

/**
 * userManagementRepository is used only to read the more-info page title from user settings.
 * gettFlow supplies the three interactors stored below.
 */
internal class  PriceBreakDownBottomViewModel(
    gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
) : BaseCustomViewModel() {


    /**
     * Holds everything applyPriceOptions needs in one value. Whether fixOption and meterOption are
     * null decides the CTA style and whether the toggle is shown. fixUrl and meterUrl are
     * already-built URLs that are swapped into the web view as the selection changes.
     */
    internal data class PriceOptionsUIParams(
        val title: String,
        val fixOption: PricingEstimate?,
        val meterOption: PricingEstimate?,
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
        val classRiders: String?,
        val classLuggage: String?,
    )

    /**
     * Receives the chosen estimate from onConfirmClicked; the subscriber in onPause throttles it,
     * then applies it to the selected class.
     */
    private val optionConfirmSubject = PublishSubject.create<PricingEstimate>()
    /**
     * Fires when confirm is pressed with no estimate; its only subscriber closes the sheet.
     */
    private val confirmWithoutOptionSubject = PublishSubject.create<Any>()
    /**
     * Carries the URL passed to onMoreInfoClicked, to be opened together with the latest more-info
     * title.
     */
    private val moreInfoUrlSubject = PublishSubject.create<String>()
    /**
     * Fed by the info label's click handler set in applyPriceOptions; used only for class-details
     * analytics.
     */
    private val closeSubject = PublishSubject.create<Unit>()

    /** The options last applied; the classic sheet (PriceBreakDownBottomView) draws them. */
    internal val priceOptions: MutableState<PriceOptionsUIParams?> = mutableStateOf(null)

    /**
     * Builds a relative path and passes it through RequestInfo to get the web view URL. Example: a
     * null option, classId "42" and light theme give
     * "rpp/class/42/pricing_info?hide_title=true&dark_mode=false" before RequestInfo. The theme is
     * read on every call, so each URL reflects the theme at build time.
     */
    private fun buildPricingUrl(
        pricingOption: PricingEstimate?,
        classId: String,
    ): String {
        val isDarkTheme = ThemeManager.isDarkTheme(GettApplication.getContext())
        /**
         * A missing estimate or a class-only estimate both fall back to the class pricing page;
         * only a real estimate gets the estimation breakdown page.
         */
        val webviewLink = if (pricingOption == null || pricingOption.isClassOnly) {
            // We open page that will fetch class details pricing info
            MessageFormat.format(
                "rpp/class/{0}/pricing_info?hide_title={1}&dark_mode={2}",
                classId, true, isDarkTheme
            )
        } else {
            MessageFormat.format(
                "rpp/estimation/{0}/breakdown?hide_title={1}&dark_mode={2}",
                pricingOption.id, true, isDarkTheme
            )
        }
        /**
         * The caller receives only RequestInfo's url, not the raw path.
         */
        return RequestInfo(webviewLink).url
    }
    /**
     * Joins fleet names after the category prefix. Example: prefix "via" with fleets named "A" and
     * "B" gives "via A, B". A null or empty list, or names that join to blank text, give null.
     * applyPriceOptions then shows that null as empty footer text.
     */
    private fun buildFleetDescription(
        fleetsData: List<SubfleetItem>?,
        categoryMedia: BookingState,
    ): String? {
        // The prefix is read from categoryMedia before the empty check, so categoryMedia is
        // accessed even when the result is null.
        val fleetPreffix = categoryMedia.category.details.prefix
        if (fleetsData.isNullOrEmpty()) {
            return null
        }
        val fleetList = fleetsData.joinToString(
            separator = ", ",
            postfix = "",
            transform = { it.name.toString() },
        )
        // Catches lists whose names are all blank. For example, a single fleet with name "" joins
        // to "" and returns null rather than the bare prefix.
        if (fleetList.isBlank()) {
            return null
        }

        return "$fleetPreffix $fleetList"
    }

    /**
     * Runs on every emission of the priced stream and once for the empty stream. Each call
     * overwrites all uiState fields, so nothing from a previous class survives. The info label's
     * click handler emits on closeSubject.
     */
    fun applyPriceOptions(priceOptionsUIParams: PriceOptionsUIParams) {

        Logger.info("priceOptionsUIParams")
        priceOptions.value = priceOptionsUIParams
        this.uiState.name.value = NativeText.Simple(priceOptionsUIParams.className)
        this.uiState.eta.value = NativeText.Simple(priceOptionsUIParams.classEta)
        this.uiState.infoLabel.value =
            InfoLabel(NativeText.Simple(priceOptionsUIParams.classDescription)) { closeSubject.onNext(Unit) }
        this.uiState.description.value = NativeText.Simple(priceOptionsUIParams.classPricing)
        // Null riders, luggage and sub-fleets become empty text rather than leaving the earlier
        // value.
        this.uiState.riders.value = NativeText.Simple(priceOptionsUIParams.classRiders ?: "")
        this.uiState.luggage.value = NativeText.Simple(priceOptionsUIParams.classLuggage ?: "")
        this.uiState.footer.value =
            NativeText.Simple(priceOptionsUIParams.classSubFleets ?: "")
        this.uiState.image.imageUrl.value = priceOptionsUIParams.classImageUrl


        // Picks one of four layouts from which estimates exist. Each branch sets the CTA text and
        // type, then returns the two toggle options, the selected flag and the initial web view
        // URL.
        val (fixEstimate, meterEstimate, isFixedEnabled, estimateUrl) =
            if (priceOptionsUIParams.fixOption != null && priceOptionsUIParams.meterOption != null) {

                // With both options, the CTA shows the label of the currently chosen mode and is
                // primary. The toggle callback below keeps this label in sync.
                this@PriceBreakDownBottomViewModel.uiState.cta.text.value =
                    NativeText.Simple(if (priceOptionsUIParams.isFixChosen) priceOptionsUIParams.fixButtonText else priceOptionsUIParams.meterButtonText)
                this@PriceBreakDownBottomViewModel.uiState.cta.type.value =
                    CtaButtonType.Primary
                Quadruple(
                    first = PayOption(
                        NativeText.Simple(priceOptionsUIParams.fixOption.title),
                        priceOptionsUIParams.fixOption
                    ),
                    second = PayOption(
                        NativeText.Simple(priceOptionsUIParams.meterOption.title),
                        priceOptionsUIParams.meterOption
                    ),
                    third = priceOptionsUIParams.isFixChosen,
                    fourth = if (priceOptionsUIParams.isFixChosen) priceOptionsUIParams.fixUrl else priceOptionsUIParams.meterUrl
                )
            } else if (priceOptionsUIParams.fixOption != null) {

                this@PriceBreakDownBottomViewModel.uiState.cta.text.value =
                    NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
                this@PriceBreakDownBottomViewModel.uiState.cta.type.value =
                    CtaButtonType.SecondaryOutline
                // With only a fixed estimate, no toggle is built: both PayOptions are null, the
                // selection is fixed, and the CTA is a plain OK.
                Quadruple(
                    first = null,
                    second = null,
                    third = true,
                    fourth = priceOptionsUIParams.fixUrl
                )

            } else if (priceOptionsUIParams.meterOption != null) {

                this@PriceBreakDownBottomViewModel.uiState.cta.text.value =
                    NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
                this@PriceBreakDownBottomViewModel.uiState.cta.type.value =
                    CtaButtonType.SecondaryOutline
                // With only a meter estimate, the layout matches the fixed-only case, but the
                // selection is false and the web view shows meterUrl.
                Quadruple(
                    first = null,
                    second = null,
                    third = false,
                    fourth = priceOptionsUIParams.meterUrl
                )

            } else {

                this@PriceBreakDownBottomViewModel.uiState.cta.text.value =
                    NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
                this@PriceBreakDownBottomViewModel.uiState.cta.type.value =
                    CtaButtonType.SecondaryOutline
                // With neither estimate, the selection is null. The empty-options path puts the
                // class pricing URL into meterUrl, so that is the page loaded here.
                Quadruple(
                    first = null,
                    second = null,
                    third = null,
                    fourth = priceOptionsUIParams.meterUrl
                )
            }
        val estimateUrlFinal: String? = estimateUrl
        this@PriceBreakDownBottomViewModel.uiState.webViewState.url.value =
            estimateUrlFinal

        // The toggle callback captures this call's priceOptionsUIParams. A later applyPriceOptions
        // replaces the whole PayingOptionsParams, so stale params are not reused.
        this@PriceBreakDownBottomViewModel.uiState.payingOptions.value =
            PayingOptionsParams(
                title = NativeText.Simple(priceOptionsUIParams.title),
                fixedParams = fixEstimate,
                meterParams = meterEstimate,
                selectedOptionIsFixed = isFixedEnabled,
            ) { params: PriceSelection ->
                Logger.debug("callbackIsFixed $params")
                val isFixed = params.isFixed
                // A null isFixed skips both tracking and UI updates. A non-null isFixed is always
                // tracked, even when the estimate is null.
                if (isFixed != null) {
                    // tracking toggle fixed/meter price
                    AnalyticsEventTracker.getInstance()
                        .trackPriceModeClicked(isFixed, params.pricingEstimate?.id)


                    // The CTA label and web page change only when the selection carries an
                    // estimate. Otherwise the previous text and URL stay.
                    if (params.pricingEstimate != null) {
                        this@PriceBreakDownBottomViewModel.uiState.cta.text.value =
                            NativeText.Simple(if (isFixed) priceOptionsUIParams.fixButtonText else priceOptionsUIParams.meterButtonText)

                        this@PriceBreakDownBottomViewModel.uiState.webViewState.url.value =
                            if (isFixed) priceOptionsUIParams.fixUrl else priceOptionsUIParams.meterUrl
                    }
                }
            }
    }

    /**
     * Drawer state supplies the timestamp and location flows and receives the new class selection.
     * The pricing repository supplies the selected class data and order media. flowState is not
     * read in the code shown.
     */
    private val drawerState = gettFlow.rideStateInteractor
    private val flowState = gettFlow.orderStateInteractor
    private val pricingRepository = gettFlow.actionProcessor

    /**
     * uiState routes the sheet's confirm and more-info events into onConfirmClicked and
     * onMoreInfoClicked, which only push into subjects.
     */
    val uiState = PriceBreakDownState(
        onPriceSelected = ::onConfirmClicked,
        onMoreInfo = ::onMoreInfoClicked,
    )

    /**
     * Routes a confirm with an estimate to optionConfirmSubject and a confirm without one,
     * including a null selection, to confirmWithoutOptionSubject.
     */
    private fun onConfirmClicked(
        selectedOption: PriceSelection?
    ) {
        val pricingSelected = selectedOption?.pricingEstimate
        if (pricingSelected != null) {
            Logger.info("confirmClicked selectedOption")
            optionConfirmSubject.onNext(pricingSelected)
        } else {
            Logger.info("confirmClicked selectedOption null")
            confirmWithoutOptionSubject.onNext(Any())
        }
    }

    private fun onMoreInfoClicked(url: String) {
        moreInfoUrlSubject.onNext(url)
    }

    /**
     * All subscriptions are created here and handed to addLoadingDisposable. Nothing reaches the
     * subjects' subscribers until this method has run.
     */
    override fun onPause() {
        super.onPause()
        Logger.info("onCreate")

        // Only Data states with at least one fleet reach the full breakdown; every
        // other state is handled by the empty-options stream below, whose filter is the exact
        // complement.
        val breakdownOptionStream = pricingRepository.observeSelectedClassData().map { it.pricingState }
            .filter {
                it is PricingState.Data
            }
            .map {
                it as PricingState.Data
            }.filter { it.pricingResponse.fleets.isNotEmpty() }

        // Despite its name, this stream carries the car class; the timestamp comes from
        // timestampStream.
        val dateStream = pricingRepository.observeSelectedClassData()
            .map { it.carClass }
        val categoryMediaStream =
            pricingRepository.observeOrderMedia()
        val timestampStream = drawerState.getTimestampFlow()
        val confirmationInfoStream = CombineHelper.combine(
            dateStream,
            categoryMediaStream,
            timestampStream
        )

        // withLatestFrom drops priced emissions until confirmationInfoStream has emitted. Later
        // emissions pair with its most recent value, so a new class or media alone does not
        // re-render; only a new pricing state does.
        val subscription = breakdownOptionStream.withLatestFrom(confirmationInfoStream).map {
            val selectedOption    = it.first
            val carClass = it.second.first
            val categoryMedia = it.second.second
            val singleDateTime = it.second.third

            Quadruple(
                first = selectedOption,
                second = carClass,
                third = categoryMedia,
                fourth = singleDateTime,
            )
        }.subscribe(
            { (pricingOption, carClass, categoryMedia, singleDateTimestamp) ->
                val isLiveWithinCategory = singleDateTimestamp > 0
                Logger.info("on init params")
                val categoryEstimateTitle = categoryMedia.category.labels.title
                val pricingFixedDetails = pricingOption.pricingResponse.fixEstimate
                val pricingMeterDetails = pricingOption.pricingResponse.meterEstimate
                val fixedPriceButtonText = categoryMedia.category.labels.fixButtonText
                val meterPriceButtonText = categoryMedia.category.labels.meterButtonText
                // An explicit chosen option wins. Otherwise, a class flagged to show meter first
                // starts on meter, and every other class starts on fixed.
                val isSelectedOptionFixed = when {
                    pricingOption.chosenPricingOption != null -> pricingOption.chosenPricingOption!!.isFixed
                    carClass.isPriceCommunicationShowMeterFirst -> false
                    else -> true
                }
                // Both URLs are built up front. A null fixEstimate or meterEstimate still yields
                // the class page URL through buildPricingUrl's fallback.
                val fixPriceUrl: String =
                    buildPricingUrl(pricingOption.pricingResponse.fixEstimate, carClass.externalIdString)
                val meterPriceUrl: String =
                    buildPricingUrl(pricingOption.pricingResponse.meterEstimate, carClass.externalIdString)
                val className: String = carClass.name
                // The category's etaLabel is shown only when meet-and-greet is on and the
                // timestamp is positive. Any other case, including a zero timestamp, uses the
                // class's own displayEtaLabel.
                val classEta: String =
                    carClass.run {
                        (if (isMeetAndGreetOn && isLiveWithinCategory) categoryMedia.category.etaLabel else displayEtaLabel)
                    }
                val classImageUrl: String? = carClass.themedPickerIconUrl
                val classDescription: String = carClass.description
                val classPricing: String = carClass.pricing
                // Fleets come only from the chosen pricing option, so a state with no chosen
                // option gets a null sub-fleet line.
                val subFleets = buildFleetDescription(
                    pricingOption.chosenPricingOption?.fleets,
                    categoryMedia,
                )
                // Special categories hide riders and luggage. A null seat or luggage count also
                // gives null, and both show as empty text.
                val maxRiders = when (carClass.isSpecialCategory) {
                    true -> null
                    false -> carClass.classMaxSeats?.toString()
                }
                val maxLuggage = when (carClass.isSpecialCategory) {
                    true -> null
                    false -> carClass.classMaxLuggage?.toString()
                }
                applyPriceOptions(
                    PriceOptionsUIParams(
                        title = categoryEstimateTitle,
                        fixOption = pricingFixedDetails,
                        meterOption = pricingMeterDetails,
                        fixButtonText = fixedPriceButtonText,
                        meterButtonText = meterPriceButtonText,
                        isFixChosen = isSelectedOptionFixed,
                        fixUrl = fixPriceUrl,
                        meterUrl = meterPriceUrl,
                        className = className,
                        classEta = classEta,
                        classImageUrl = classImageUrl,
                        classDescription = classDescription,
                        classPricing = classPricing,
                        classSubFleets = subFleets,
                        classRiders = maxRiders,
                        classLuggage = maxLuggage,
                    )
                )
            },
        )

        addLoadingDisposable(subscription)

        // case when there is no pricing options
        val breakdownOptionEmptyStream = pricingRepository.observeSelectedClassData().map { it.pricingState }
            .filter { it !is PricingState.Data || it.pricingResponse.fleets.isEmpty() }

        val emptyOptionsInfoStream = CombineHelper.combine(
            pricingRepository.observeSelectedClassData()
                .map { it.carClass },
            pricingRepository.observeOrderMedia(),
            drawerState.getTimestampFlow()
        )

        // take(1) applies the empty layout for the first non-priced state only and then completes.
        // Later empty states do not re-render, while the priced stream keeps updating.
        val subscription2 = breakdownOptionEmptyStream.withLatestFrom(emptyOptionsInfoStream).map {
            val selectedOption    = it.first
            val carClass = it.second.first
            val categoryMedia = it.second.second

            val singleDateTime = it.second.third
            Quadruple(
                first = selectedOption,
                second = carClass,
                third = categoryMedia,
                fourth = singleDateTime,
            )
        }.take(1)
            .subscribe(
            { (_, carClass, categoryMedia, singleDateTimestamp) ->
                Logger.info("on init params empty options")
                val isLiveWithinCategory = singleDateTimestamp > 0

                val categoryEstimateTitle: String = categoryMedia.category.labels.title
                // Passing null always selects the class pricing page. The value goes into meterUrl
                // because applyPriceOptions' no-option branch reads meterUrl.
                val fixPriceUrl: String =
                    buildPricingUrl(null, carClass.externalIdString)
                val className: String = carClass.name
                val classEta: String =
                    carClass.run {
                        (if (isMeetAndGreetOn && isLiveWithinCategory) categoryMedia.category.etaLabel else displayEtaLabel)
                    }

                val classImageUrl: String? = carClass.themedPickerIconUrl
                val classDescription: String = carClass.description
                val classPricing: String = carClass.pricing
                val maxRiders = when (carClass.isSpecialCategory) {
                    true -> null
                    false -> carClass.classMaxSeats?.toString()
                }
                val maxLuggage = when (carClass.isSpecialCategory) {
                    true -> null
                    false -> carClass.classMaxLuggage?.toString()
                }
                // Both options are null here, so applyPriceOptions takes its final branch. The CTA
                // becomes an outlined OK and the toggle has no options.
                applyPriceOptions(
                    PriceOptionsUIParams(
                        title = categoryEstimateTitle,
                        fixOption = null,
                        meterOption = null,
                        fixButtonText = "",
                        meterButtonText = "",
                        isFixChosen = false,
                        fixUrl = "",
                        meterUrl = fixPriceUrl,
                        className = className,
                        classEta = classEta,
                        classImageUrl = classImageUrl,
                        classDescription = classDescription,
                        classPricing = classPricing,
                        classSubFleets = null,
                        classRiders = maxRiders,
                        classLuggage = maxLuggage,
                    )
                )
            },
        )

        addLoadingDisposable(subscription2)

        // Each info label click is tracked with the latest car class. Clicks before the selected
        // class data first emits are dropped by withLatestFrom.
        val savingBreakdownCarClass = closeSubject.withLatestFrom(
            pricingRepository.observeSelectedClassData()
                .map { it.carClass }
        )
            .map {
                it.second
            }
            .subscribe({ AnalyticsEventTracker.getInstance().trackClassDetailsClicked(it) })
        addLoadingDisposable(savingBreakdownCarClass)



        // throttleOnClick limits repeated confirm taps. Confirmation is skipped silently unless
        // the class state holds Data whose selected class pricing is Data.
        val confirmationWithSelectedOptionSubscription = optionConfirmSubject
            .throttleOnClick()
            .withLatestFrom(drawerState.getLocationResponseFlow())
            .subscribe(
                { (responseStream, classState) ->
                    Logger.info("confirmWithSelectedOption")
                    // The value paired from getLocationResponseFlow is read as a class state. Its
                    // classStateData must be OrderState.Data with priced selected-class data, or
                    // the confirm is ignored.
                    val selectedOptionData = classState.classStateData
                    if (selectedOptionData !is OrderState.Data) {
                        return@subscribe
                    }
                    val pricingState = selectedOptionData.selectedClass.pricingState
                    if (pricingState !is PricingState.Data) {
                        return@subscribe
                    }

                    // wasTogglePressed receives the confirmed estimate's isFixed, while
                    // isFixedOption reports whether the pricing response has a fixed price at all.
                    AnalyticsEventTracker.getInstance().trackPriceModeConfirmed(
                        wasTogglePressed = responseStream.isFixed,
                        isFixedOption = pricingState.pricingResponse.hasFixedPrice,
                        estimationId = responseStream.id,
                        paymentType = OrderData.paymentMethodTypeOf(
                            selectedOptionData.selectedClass.paymentMethod,
                            selectedOptionData.selectedClass.isBusiness
                        ).getPaymentMethodTypeStringForEvents()
                    )

                    // Builds the new selected class from the current data and the confirmed
                    // estimate. The first argument is 2 for a fixed estimate and 1 otherwise.
                    val newSelectedClass = selectedOptionData.withPriceSelection(
                        if (responseStream.isFixed) 2 else 1,
                        responseStream,
                    )
                    // The updated class is published before the breakdown sheet is closed.
                    drawerState.onSelectedClassTrigger(
                        ClassState.Selected(newSelectedClass)
                    )
                    composeState.dismissSheet("PRICE_SCREEN_HOLDER_KEY")
                },
            )
        addLoadingDisposable(confirmationWithSelectedOptionSubscription)

        // This path reads no state and has no throttle; each emission only closes the sheet.
        val noOptionConfirmationSubscription = confirmWithoutOptionSubject
            .subscribe {
                Logger.info("confirmWithoutSelectedOption")
                composeState.dismissSheet("PRICE_SCREEN_HOLDER_KEY")
            }
        addLoadingDisposable(noOptionConfirmationSubscription)

        // withLatestFrom drops more-info clicks until user settings have emitted once. A missing
        // breakdown entity or title opens the page with an empty title.
        val moreInfoScreenSubscription = moreInfoUrlSubject
            .withLatestFrom(
                userManagementRepository.userSettingsStream().map {
                    it.priceBreakdownEntity?.breakdownMoreInfoTitle ?: ""
                },
            )
            .subscribe { (moreInfoUrl, moreInfoTitle) ->
                Logger.debug("openMoreInfoScreen $moreInfoUrl")
                // The host activity opens the page, with a close button in the secondary outline
                // style.
                composeState.performActivityAction { activity ->
                    SimpleWebViewActivity.start(
                        activity,
                        moreInfoTitle,
                        moreInfoUrl,
                        showCloseButton = true,
                        closeButtonStyle = CtaButtonType.SecondaryOutline,
                    )
                }
            }
        addLoadingDisposable(moreInfoScreenSubscription)

    }
}
