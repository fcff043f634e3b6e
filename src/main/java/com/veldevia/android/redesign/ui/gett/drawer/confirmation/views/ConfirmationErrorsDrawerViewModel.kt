/*
 * Shows and handles the order confirmation drawer's error state from the ride flow. activate sets
 * up five Rx subscriptions: they report shown errors to analytics, close the expanded drawer on an
 * error, publish an error-visible flag, build a ViewUI for each error mode and handle taps on the
 * error button. Each ViewUI comes from a builder method, fed by booking media, connection state
 * and user settings, and goes both to viewUiLiveData and, through applyErrorScreen, into the
 * compose errorScreenState. Taps on errorClicks are matched against the latest error mode, pickup
 * and settings to retry pricing, switch account, pick a payment type, edit the pickup or go home.
 * The small Rx function objects hold the filters and mappers these chains use, and nothing is
 * emitted until activate has run.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.R
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import unnamed.BookingState
import unnamed.ChargeState
import unnamed.ConnectionState
import unnamed.ErrorScreenState
import unnamed.ErrorTitleParams
import unnamed.IllustrationState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.HighlightMode
import unnamed.GettFlow
import unnamed.Logger
import unnamed.RideUnavailableMedia
import unnamed.OrderConfirmationViewModel
import unnamed.SpannableHelper
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Function

class ConfirmationErrorsDrawerViewModel(
    private val gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    private val userManagementRepository: UserManagementRepository,
) :
    BaseDrawerViewModel() {

    /**
     * The confirmation drawer: its drawerUiModeSubject tells the close-on-error chain when the
     * drawer is expanded, and closeDrawer is called on it.
     */
    private val drawerStates = gettFlow.orderParams.confirmationDrawer
    /**
     * Source of the aggregated pricing flow behind connectionStates, and the target of
     * triggerAggregatedApi when a network error is tapped.
     */
    private val orderTriggerSender = gettFlow.orderStateInteractor
    /**
     * Supplies the confirmation UI modes, the error modes and the booking media that every chain
     * in activate reads.
     */
    private val confirmationUiModes = gettFlow.actionProcessor

    /**
     * The charge details of the order: the pickup the confirmation errors describe, Loading while
     * there is no pickup.
     */
    private val chargeStates = gettFlow.rideStateInteractor.getPickupDataFlow()
        .map { pickup ->
            if (pickup is GettAddressData.Data) {
                // A pickup whose geocode has no displayTitle still counts as Loaded, with an empty
                // description, so the analytics calls that need Loaded still fire for it.
                ChargeState.Loaded(ChargeState.Details(ChargeState.Stop(pickup.address.geocode.displayTitle ?: "")))
            } else {
                // Any pickup value other than Data maps here; the unsupported-area analytics and
                // click handling skip their work while the state is Loading.
                ChargeState.Loading
            }
        }

    /** Whether the last pricing request failed for want of a connection. */
    private val connectionStates = orderTriggerSender.getAggregatedFlow().map { ConnectionState.of(it) }

    /**
     * Receives the error flag only when it flips, in step with errorScreenState.isVisible, for
     * observers of the LiveData.
     */
    val errorVisibility = SingleTriggerLiveData<Boolean>()
    /**
     * Receives every ViewUI built in activate, the same one applyErrorScreen writes into the
     * compose state.
     */
    val viewUiLiveData = SingleTriggerLiveData<ViewUI>()

    /**
     * Tap events for the error button. The compose button pushes Unit here, and any other holder
     * of this public subject may push too. The values are thrown away by TripleExtractor; only the
     * moment of the tap matters.
     */
    val errorClicks = PublishSubject.create<Any>()

    /**
     * The same error screen for the compose drawer (ErrorScreen): hidden until an error mode
     * arrives, then built from each ViewUI; its button emits on errorClicks. It is as high as the
     * error view the drawer keeps in view (confirm_order_error_height), so its button is seen.
     */
    val errorScreenState = ErrorScreenState(
        isVisible = mutableStateOf(false),
        screenHeight = mutableFloatStateOf(
            GettApplication.getContext().resources.getDimension(R.dimen.confirm_order_error_height)
        )
    )

    /**
     * Every subscription is registered through addDisposable. Nothing here is subscribed outside
     * it.
     */
    override fun activate() {
        super.activate()

        Logger.log("onAttachedToDrawer")
        // combineLatest waits until both an error mode and a charge state have arrived.
        // distinctUntilChanged stops a repeated error mode from logging again, but a new charge
        // state re-emits the pair. So a pickup that turns Loaded while ERROR_UNSUPPORTED_AREA is
        // active reports the shown event then.
        addDisposable(
            Observables.combineLatest(
                confirmationUiModes.observeConfirmationErrorUiMode().distinctUntilChanged(),
                chargeStates
            )
                .subscribe(ErrorModeConsumer)
        )

        // switchMap drops the inner stream as soon as the drawer leaves EXPENDED, so a close still
        // waiting out its 600 ms delay is cancelled. While the drawer is not expanded,
        // Observable.never() means nothing closes it.
        addDisposable(
            drawerStates.drawerUiModeSubject.map(ExpandedStateMapper)
                // once expanded, an error mode that is still present after 600 ms closes the drawer
                .switchMap { if (it) confirmationUiModes.observeConfirmationUiMode().filter(ErrorUiModeFilter).delay(600, TimeUnit.MILLISECONDS).map(EmptyMapper) else Observable.never() }
                .subscribe {
                    Logger.log("close Drawer on Error")
                    drawerStates.closeDrawer()
                }
        )

        // The flag comes from confirmationUiMode.isError(), not from whether an error mode is set.
        // The visible flag and the ViewUI stream below can therefore be driven by different fields
        // of the same state.
        addDisposable(
            confirmationUiModes.getConfirmationUiStates().map(ErrorFlagMapper).distinctUntilChanged().subscribe {
                errorVisibility.postValue(it)
                errorScreenState.isVisible.value = it
            }
        )

        // HasErrorModeFilter runs before ErrorModeExtractor so the extractor's cast never meets a
        // null error mode. The inner combineLatest needs connection, media and settings to have
        // each emitted once before the first ViewUI is built.
        addDisposable(
            confirmationUiModes.getConfirmationUiStates().filter(HasErrorModeFilter).map(ErrorModeExtractor)
                .let {
                    Observables.combineLatest(
                        it,
                        Observables.combineLatest(
                            connectionStates,
                            confirmationUiModes.observeOrderMedia(),
                            userManagementRepository.userSettingsStream(),
                        )
                    )
                        .map(QuadrupleMapper)
                        .map { (errorCode, connectionState, media, userSettings) ->
                            when (errorCode) {
                                // Both unavailable-ride modes share one builder. The flag passed
                                // is true only for the business variant, which picks the
                                // no-divisions message and button.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE, OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE -> {
                                    buildBusinessDivisionViewUi(
                                        media.content().rideUnavailable(),
                                        userSettings.getUser().activeCompany?.name ?: "",
                                        errorCode == OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE,
                                        userSettings
                                    )
                                }

                                // Built from media alone; the button is outlined because this
                                // ViewUI is neither an error nor yellow.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA -> {
                                    buildGeneralUnsupportedAreaViewUi(media)
                                }

                                // The company name falls back to an empty string when no company
                                // is active. In that case buildCompanyViewUi uses the plain
                                // message, so the name is not shown.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA -> {
                                    buildCompanyViewUi(
                                        media,
                                        userSettings.getUser().activeCompany?.name ?: "",
                                        userSettings,
                                    )
                                }

                                // Both branches keep the ERROR_NETWORK code, so a tap still goes
                                // to a new pricing request. Only the wording differs by connection
                                // state.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK -> {
                                    if (connectionState.isNetworkError()) {
                                        // Positional arguments: empty texts, the network title,
                                        // body and button resources, the broken illustration, 98
                                        // dp high with no bottom margin, and isError true.
                                        // applyErrorScreen turns these into a highlighted title
                                        // and a primary button, with no fixed image width.
                                        ViewUI(
                                            "",
                                            "",
                                            R.string.general_pop_up_dialog_network_error_title,
                                            R.string.general_pop_up_dialog_network_error_body,
                                            "",
                                            R.string.general_pop_up_dialog_network_error_cta,
                                            R.drawable.illustration_generic_broken_error,
                                            98, 0, true
                                        )
                                    } else {
                                        ViewUI(
                                            "",
                                            "",
                                            R.string.general_pop_up_dialog_general_error_title,
                                            R.string.general_pop_up_dialog_general_error_body,
                                            "",
                                            R.string.general_pop_up_dialog_general_error_cta,
                                            R.drawable.illustration_generic_broken_error,
                                            98, 0, true
                                        )
                                    }

                                }

                                // The business variant of the PWG error, shown with a yellow,
                                // primary button.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE_BUSINESS -> {
                                    buildBusinessUnsupportedAreaViewUi(
                                        media
                                    )
                                }

                                // Texts come from the connectWithCode media; if that media part is
                                // missing, all three texts are empty.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE -> {
                                    buildUnsupportedAreaDetailsViewUi(
                                        media
                                    )
                                }
                            }
                        }
                        .subscribe {
                            // postValue hands the ViewUI to the LiveData from any thread.
                            // applyErrorScreen writes the compose state directly on the thread
                            // this subscription runs on.
                            viewUiLiveData.postValue(it)
                            applyErrorScreen(it)
                        }
                }
        )

        // withLatestFrom emits only on a tap, pairing it with the latest error mode, charge state
        // and settings. A tap that comes before all three have emitted is dropped. The error mode
        // here is read fresh, so a tap acts on the current mode, not on the one the screen was
        // built from.
        addDisposable(
            errorClicks.throttleOnClick()
                .withLatestFrom(
                    Observables.combineLatest(
                        confirmationUiModes.observeConfirmationErrorUiMode(),
                        chargeStates,
                        userManagementRepository.userSettingsStream()
                    )
                ) { click, state -> Pair(click, state) }
                .map(TripleExtractor)
                .subscribe { (errorCode, state, userSettings) ->
                    Logger.log(" click on error")
                    // Each branch logs its own analytics before acting, except
                    // ERROR_PWG_UNAVAILABLE, which logs nothing, and
                    // ERROR_PWG_UNAVAILABLE_BUSINESS, which logs only when the user has companies.
                    when (errorCode) {
                        OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK -> {
                            AnalyticsTracker.getInstance().onNetworkErrorClicked()
                            // Asks for new pricing. Its result reaches connectionStates, so the
                            // wording of the network error can change on the next ViewUI.
                            orderTriggerSender.triggerAggregatedApi()
                        }

                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE, OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE -> {
                            AnalyticsTracker.getInstance()
                                .onAccountErrorClicked(errorCode == OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE)
                            // A user with at least one company is sent to the account switcher. A
                            // null or empty companies list opens the payment type selection bottom
                            // sheet instead.
                            if (!userSettings.getUser().companies.isNullOrEmpty()) {
                                gettFlow.orderStateStore
                                    .onUiTrigger(RideFlowState.UiTrigger.HomeAccountSwitcherTrigger)
                            } else {
                                uiNotifier.show(
                                    UiNotifier.Notification.ShowBottomSheet(
                                        UiNotifier.BottomSheetRequest(
                                            type = 5,
                                            bottomSheet = UiNotifier.BottomSheet(
                                                GettFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION,
                                                true,
                                                false
                                            )
                                        )
                                    )
                                )
                            }
                        }

                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA -> {
                            // A tap while the pickup is still Loading does nothing: no analytics
                            // and no edit action.
                            if (state is ChargeState.Loaded) {
                                AnalyticsTracker.getInstance()
                                    .onUnsupportedAreaClicked(state.details().pickup().description())
                                gettFlow.doAction(OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS)
                            }
                        }

                        OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA -> {
                            // The analytics flag is fixed to true here, unlike the
                            // unavailable-ride branch, which passes whether the ride was business.
                            AnalyticsTracker.getInstance().onAccountErrorClicked(true)
                            if (!userSettings.getUser().companies.isNullOrEmpty()) {
                                gettFlow.orderStateStore
                                    .onUiTrigger(RideFlowState.UiTrigger.HomeAccountSwitcherTrigger)
                            } else {
                                uiNotifier.show(
                                    UiNotifier.Notification.ShowBottomSheet(
                                        UiNotifier.BottomSheetRequest(
                                            type = 5,
                                            bottomSheet = UiNotifier.BottomSheet(
                                                GettFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION,
                                                true,
                                                false
                                            )
                                        )
                                    )
                                )
                            }
                        }

                        OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE_BUSINESS -> {
                            // Without companies the tap has no effect and logs nothing.
                            if (!userSettings.getUser().companies.isNullOrEmpty()) {
                                AnalyticsTracker.getInstance().onPwgUnavailableBusinessClicked()
                                gettFlow.orderStateStore
                                    .onUiTrigger(RideFlowState.UiTrigger.HomeAccountSwitcherTrigger)
                            }
                        }

                        OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE -> {
                            // Goes home without an analytics event.
                            gettFlow.doAction(OrderActions.Actions.GO_TO_HOME_SCREEN)
                        }

                        else -> {

                        }
                    }

                }
        )
    }

    /**
     * Consumer for the first chain in activate. It only logs which error was shown and changes no
     * state.
     */
    object ErrorModeConsumer :
        Consumer<Pair<OrderEnums.ConfirmationErrorUiMode, ChargeState>> {
        override fun accept(t: Pair<OrderEnums.ConfirmationErrorUiMode, ChargeState>) {
            handleErrorMode(t)
        }

        private fun handleErrorMode(
            pair: Pair<OrderEnums.ConfirmationErrorUiMode, ChargeState>,
        ) {
            val errorCode = pair.first
            val state = pair.second
            when (errorCode) {
                // The flag is false only for ERROR_UNAVAILABLE_PRIVATE_RIDE. Business rides and
                // the multiple-account error both report true.
                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE,
                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE,
                OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                -> AnalyticsTracker.getInstance()
                    .onAccountErrorShown(errorCode != OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE)

                OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA -> {
                    // Skipped while the pickup is Loading; the combineLatest upstream calls again
                    // once a Loaded state arrives.
                    if (state is ChargeState.Loaded)
                        AnalyticsTracker.getInstance()
                            .onUnsupportedAreaShown(state.details().pickup().description())
                }

                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE_BUSINESS -> AnalyticsTracker.getInstance().onPwgUnavailableBusinessShown()
                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE -> {
                    AnalyticsTracker.getInstance().onPwgUnavailableShown()
                }

                else -> {
                }
            }
        }
    }


    /**
     * Keeps only states that carry an error mode. ErrorModeExtractor depends on this to cast
     * without a null check.
     */
    private object HasErrorModeFilter :
        Predicate<OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode> {
        override fun test(t: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode) = hasErrorMode(t)

        @SuppressWarnings("unused")
        fun hasErrorMode(confirmationUiModeWithErrorUiMode: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode): Boolean {
            return confirmationUiModeWithErrorUiMode.confirmationErrorUiMode != null
        }
    }

    /**
     * Passes confirmation UI modes whose isError() is true, so only error modes can schedule a
     * drawer close.
     */
    private object ErrorUiModeFilter :
        Predicate<OrderEnums.ConfirmationUiMode> {
        override fun test(t: OrderEnums.ConfirmationUiMode) = isErrorMode(t)

        private fun isErrorMode(mode: OrderEnums.ConfirmationUiMode) = mode.isError()
    }


    /**
     * The cast is sound only because HasErrorModeFilter runs first in the same chain.
     */
    private object ErrorModeExtractor :
        Function<OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode, OrderEnums.ConfirmationErrorUiMode> {
        override fun apply(t: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode) = extractErrorMode(t)


        @SuppressWarnings("unused")
        fun extractErrorMode(confirmationUiModeWithErrorUiMode: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode): OrderEnums.ConfirmationErrorUiMode {
            return confirmationUiModeWithErrorUiMode.confirmationErrorUiMode as OrderEnums.ConfirmationErrorUiMode
        }
    }


    /**
     * Drops the tap marker from the withLatestFrom pair, leaving the triple the click handler
     * destructures.
     */
    private object TripleExtractor :
        Function<Pair<Any, Triple<OrderEnums.ConfirmationErrorUiMode, ChargeState, UserSettings>>, Triple<OrderEnums.ConfirmationErrorUiMode, ChargeState, UserSettings>> {
        override fun apply(t: Pair<Any, Triple<OrderEnums.ConfirmationErrorUiMode, ChargeState, UserSettings>>) =
            extractTriple(t)

        @SuppressWarnings("unused")
        private fun extractTriple(
            pair: Pair<Any, Triple<OrderEnums.ConfirmationErrorUiMode, ChargeState, UserSettings>>,
        ): Triple<OrderEnums.ConfirmationErrorUiMode, ChargeState, UserSettings> {
            return pair.second
        }
    }

    /**
     * Flattens the nested combineLatest output so the ViewUI chain can destructure four values.
     * For example, Pair(ERROR_NETWORK, Triple(c, m, s)) becomes Quadruple(ERROR_NETWORK, c, m, s).
     */
    private object QuadrupleMapper :
        Function<Pair<OrderEnums.ConfirmationErrorUiMode, Triple<ConnectionState, BookingState, UserSettings>>, Quadruple<OrderEnums.ConfirmationErrorUiMode, ConnectionState, BookingState, UserSettings>> {
        override fun apply(t: Pair<OrderEnums.ConfirmationErrorUiMode, Triple<ConnectionState, BookingState, UserSettings>>) =
            toQuadruple(t)

        @SuppressWarnings("unused")
        private fun toQuadruple(it: Pair<OrderEnums.ConfirmationErrorUiMode, Triple<ConnectionState, BookingState, UserSettings>>): Quadruple<OrderEnums.ConfirmationErrorUiMode, ConnectionState, BookingState, UserSettings> {
            return Quadruple(it.first, it.second.first, it.second.second, it.second.third)
        }
    }

    /**
     * Gives the close-on-error chain a Boolean for switchMap to choose between the delayed error
     * stream and Observable.never().
     */
    private object ExpandedStateMapper :
        Function<DrawerUiModes, Boolean> {
        override fun apply(t: DrawerUiModes) = isExpanded(t)


        /**
         * Every drawer mode other than EXPENDED maps to false.
         */
        private fun isExpanded(state: DrawerUiModes) = state == DrawerUiModes.EXPENDED
    }

    /**
     * Ignores the mode and emits a new Any. Downstream only needs to know that a close is due, not
     * which mode caused it.
     */
    private object EmptyMapper :
        Function<OrderEnums.ConfirmationUiMode, Any> {
        override fun apply(t: OrderEnums.ConfirmationUiMode) = createMarker(t)


        fun createMarker(mode: OrderEnums.ConfirmationUiMode) = Any()
    }

    /**
     * The flag for errorVisibility and errorScreenState.isVisible, taken from the UI mode's
     * isError().
     */
    private object ErrorFlagMapper :
        Function<OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode, Boolean> {
        override fun apply(t: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode) = toErrorFlag(t)

        @SuppressWarnings("unused")
        fun toErrorFlag(confirmationUiModeWithErrorUiMode: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode): Boolean {
            return confirmationUiModeWithErrorUiMode.confirmationUiMode.isError()
        }
    }

    /**
     * A text given as a string wins over the resource id; with neither the text is empty.
     */
    private fun textOf(text: CharSequence, res: Int): NativeText = when {
        // For example, text "Retry" with a resource id set gives Simple("Retry"). Empty text with
        // a non-zero id gives Resource(id). Empty text with id 0 gives EMPTY.
        text.isNotEmpty() -> NativeText.Simple(text.toString())
        res != 0 -> NativeText.Resource(res)
        else -> NativeText.EMPTY
    }

    /**
     * Fills the compose error screen from [viewUi]: the illustration (no image when imageRes is
     * 0), the title (highlighted for errors), the subtitle and the button, primary for errors and
     * for the yellow style, outlined otherwise.
     */
    private fun applyErrorScreen(viewUi: ViewUI) {
        // For the network error ViewUI (imageRes set, width 0, height 98), this gives an
        // illustration 98 dp high with a null width.
        errorScreenState.topImage.value = if (viewUi.imageRes != 0) {
            IllustrationState(
                imageRes = viewUi.imageRes,
                imageWidth = if (viewUi.imageWidthInDp > 0) viewUi.imageWidthInDp.dp else null,
                imageHeight = viewUi.imageHeightInDp.dp
            )
        } else {
            null
        }
        // The title is highlighted only when isError is true; the subtitle is always Normal.
        errorScreenState.topTitle.value = ErrorTitleParams(
            textOf(viewUi.title, viewUi.titleRes),
            if (viewUi.isError) HighlightMode.Highlighted else HighlightMode.Normal
        )
        errorScreenState.middleTitle.value = ErrorTitleParams(textOf(viewUi.subTitle, viewUi.subTitleRes), HighlightMode.Normal)
        // For example, the general unsupported area (not an error, not yellow) gets an outlined
        // button, while company and yellow business screens get a primary one. The callback feeds
        // errorClicks, which the last subscription in activate reads.
        errorScreenState.primaryButton.value = CtaButtonState.build(
            type = if (viewUi.isError || viewUi.isYellowStyle) CtaButtonType.Primary else CtaButtonType.SecondaryOutline,
            text = textOf(viewUi.btn, viewUi.btnRes),
            callback = { errorClicks.onNext(Unit) }
        )
    }

    /**
     * With an active company, the template's "%{company_name}" is replaced by the name and that
     * name is highlighted, so "Rides for %{company_name}" with "Blue" becomes "Rides for Blue".
     * Without one, the plain company message is used, and bottomPadding holds the drawer bottom
     * padding dimension id instead of -1.
     */
    fun buildCompanyViewUi(
        media: BookingState,
        companyName: String,
        userSettings: UserSettings,
    ): ViewUI {
        val message: CharSequence = if ((userSettings.getUser().activeCompany != null))
            SpannableHelper.highlight(
                media.content().rideUnavailable().companyMessageTemplate()
                    .replace("%{company_name}", companyName),
                companyName
            )
        else
            media.content().rideUnavailable().companyMessage()

        return ViewUI(
            title = media.content().rideUnavailable().companyTitle(),
            subTitle = message,
            btn = media.content().rideUnavailable().unavailableButton(),
            imageRes = R.drawable.no_classes,
            isYellowStyle = true,
            isError = false,
            imageHeightInDp = 70,
            imageBottomMarginInDp = 16,
            bottomPadding = if (!(userSettings.getUser().activeCompany != null)) R.dimen.gett_drawer_bottom_padding else -1
        )
    }

    /**
     * A null title or subtitle becomes an empty string, and with btnRes 0 the button text falls to
     * EMPTY when the media button is empty.
     */
    fun buildGeneralUnsupportedAreaViewUi(
        media: BookingState,
    ): ViewUI {
        return ViewUI(
            media.content().generalUnsupportedArea().title() ?: "",
            media.content().generalUnsupportedArea().subtitle() ?: "",
            btn = media.content().generalUnsupportedArea().button(),
            imageRes = R.drawable.illustration_unsupported_area,
            imageHeightInDp = 111,
            imageBottomMarginInDp = 24,
            btnRes = 0,

            isError = false,
            isYellowStyle = false,
            bottomPadding = -1,
        )
    }

    /**
     * A missing unsupportedArea leaves every text empty, so the compose screen shows empty texts
     * under a 32 by 32 dp icon with a 24 dp gap.
     */
    fun buildUnsupportedAreaDetailsViewUi(
        categoryMedia: BookingState,
    ): ViewUI {
        val ma = categoryMedia.content().connectWithCode().unsupportedArea


        return ViewUI(
            ma?.title ?: "",
            ma?.subtitle ?: "",

            btn = ma?.mainCta ?: "",
            imageRes = com.veldevia.gettdesign.R.drawable.ic_human_person_hail_off,
            imageWidthInDp = 32,
            imageHeightInDp = 32,
            imageBottomMarginInDp = 24,
            isWhiteStyle = true,
            isYellowStyle = false,
            isError = false,

            bottomPadding = -1,
        )

    }

    /**
     * isNoBusinessDivisions is true only for ERROR_UNAVAILABLE_BUSINESS_RIDE. It picks both the
     * message (the highlighted company template, or the plain no-divisions text when no company is
     * active) and the no-divisions button. The private ride always gets the unavailable message
     * and button.
     */
    fun buildBusinessDivisionViewUi(
        media: RideUnavailableMedia,
        companyName: String,
        isNoBusinessDivisions: Boolean,
        userSettings: UserSettings,
    ): ViewUI {
        val message: CharSequence = if (isNoBusinessDivisions) {
            if ((userSettings.getUser().activeCompany != null))
                SpannableHelper.highlight(
                    media.noDivisionsCompanyTemplate()
                        .replace("%{company_name}", companyName),
                    companyName
                )
            else
                media.noDivisionsMessage()


        } else {
            media.unavailableMessage()
        }
        return ViewUI(
            title = media.title(),
            subTitle = message,
            btn = if (isNoBusinessDivisions) media.noDivisionsButton() else media.unavailableButton(),
            imageRes = R.drawable.no_classes,

            isYellowStyle = true,
            isError = false,
            imageHeightInDp = 70,
            imageBottomMarginInDp = 16,
            bottomPadding = if (!(userSettings.getUser().activeCompany != null)) R.dimen.gett_drawer_bottom_padding else -1

        )
    }

    /**
     * Titles come from unsupportedAreaBusiness, but the button text is borrowed from the
     * rideUnavailable no-divisions button.
     */
    fun buildBusinessUnsupportedAreaViewUi(categoryMedia: BookingState): ViewUI {
        val ma = categoryMedia.content().connectWithCode().unsupportedAreaBusiness
        return ViewUI(
            ma?.title ?: "",
            ma?.subtitle ?: "",
            btn = categoryMedia.content().rideUnavailable().noDivisionsButton(),
            imageRes = com.veldevia.gettdesign.R.drawable.ic_human_person_hail_off,
            imageWidthInDp = 32,
            imageHeightInDp = 32,
            imageBottomMarginInDp = 24,
            isWhiteStyle = !true,
            isYellowStyle = true,
            isError = false,

            bottomPadding = -1,
        )


    }

    /**
     * Each text has a string form and a resource id form; 0 means no resource, and textOf prefers
     * a non-empty string. imageRes 0 shows no illustration and imageWidthInDp 0 leaves the width
     * unset. bottomPadding is -1 unless a builder sets a dimension id.
     */
    data class ViewUI(
        var title: String = "",
        var subTitle: CharSequence = "",
        var titleRes: Int = 0,
        var subTitleRes: Int = 0,
        var btn: String = "",
        var btnRes: Int = 0,
        var imageRes: Int = 0,
        var imageHeightInDp: Int = 0,
        var imageBottomMarginInDp: Int = 0,
        var isError: Boolean = false,
        var isYellowStyle: Boolean = false,
        var bottomPadding: Int = -1,
        var imageWidthInDp: Int = 0,
        var isWhiteStyle: Boolean = false
    )
}
