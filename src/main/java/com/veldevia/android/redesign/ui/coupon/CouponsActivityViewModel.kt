/*
 * Drives the coupon screen's Compose state from reactive streams: user settings, payment status
 * and the user's location feed the coupon rows, button labels and app-bar action, and typed coupon
 * codes are sent for redemption. createState builds the initial screen state, whose callbacks push
 * into subjects, and onCreate then subscribes pipelines that rewrite those states. One shared
 * couponStates stream is split by predicates into a no-coupon branch, a has-card branch and a
 * no-card branch, and each branch rewrites both call-to-action buttons. The search field publishes
 * its text into couponSearchText, which the app-bar apply action reads and which clears any shown
 * error when it changes.
 */
package com.veldevia.android.redesign.ui.coupon

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsManager
import unnamed.Logger as AppLog
import unnamed.UserPaymentMethodData as BillingStatus
import unnamed.CouponState as CouponItemState
import unnamed.CouponMedia
import unnamed.ApiResult2 as CouponRedeemResult
import unnamed.DialogFactory
import unnamed.ErrorMessageState
import unnamed.LocationRepository
import unnamed.PlaceHolderParams
import unnamed.PushRepository
import unnamed.TitledTextFieldState
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * The repositories are passed on to the base class and also kept here for the pipelines in
 * onCreate. The pipelines write into `state`, the CouponState that createState returns.
 */
class CouponsActivityViewModel(
    private val application: Application,
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<CouponsActivityViewModel.CouponState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    /**
     * Emits a code only when the app-bar apply action is tapped. The redemption pipeline in
     * onCreate is its only consumer.
     */
    private val searchQuerySubject = PublishSubject.create<String>()
    /**
     * Carries the server error text for failures with error code 1, so that it can be shown under
     * the search field.
     */
    private val errorMessageSubject = PublishSubject.create<String>()
    /**
     * Fed by the main button's initial callback. That callback is replaced as soon as one of the
     * coupon branches in onCreate sets its own.
     */
    private val mainButtonClicks = PublishSubject.create<Unit>()
    /**
     * Fed only by the secondary button in the has-card branch. Its subscriber closes the screen.
     */
    private val useCouponClicks = PublishSubject.create<Unit>()
    /**
     * Fed by the earn-credit buttons of all three branches and by the initial secondary callback.
     * Its subscriber opens the invite-friends screen.
     */
    private val earnCreditClicks = PublishSubject.create<Unit>()
    /**
     * Starts as "" so that the combineLatest behind the app-bar action can emit before the user
     * types. The search field pushes every edit into it.
     */
    private val couponSearchText = BehaviorSubject.createDefault("")
    /**
     * Set to true when a code is submitted and back to false when a result arrives. While it is
     * true, the apply action is disabled.
     */
    private val searchLoading = BehaviorSubject.createDefault(false)

    /**
     * Only the callbacks are wired here. Button texts, the title, the search field and the rows
     * stay empty until onCreate's subscriptions fill them from the first couponStates emission.
     */
    override fun createState(): CouponState {
        val appBar = AppBarState(
            onBackAction = mutableStateOf({ onBackClicked() }),
            uiState = mutableStateOf(StatusVisibility.Shown)
        )

        val mainButton = CtaButtonState.build(
            type = CtaButtonType.Primary,
            enabled = true,
            callback = { onMainButtonClicked() }
        )

        val secondaryButton = CtaButtonState.build(
            type = CtaButtonType.SecondaryOutline,
            enabled = true,
            callback = { onSecondaryButtonClicked() }
        )

        // The second positional argument is the search field, which stays null until the first
        // couponStates emission creates it.
        return CouponState(
            appBar,
            mutableStateOf(null),
            mainButton = mainButton,
            secondaryButton = secondaryButton
        )
    }

    /**
     * Tracks the click before closing, so the event is sent even though the screen goes away.
     */
    private fun onBackClicked() {
        AppLog.debug("on back clicked")
        AnalyticsManager.getInstance().trackBackClicked()
        state.closeScreen()
    }

    /**
     * Only routes the click into mainButtonClicks; the branches in onCreate may replace this
     * callback altogether.
     */
    private fun onMainButtonClicked() {
        AppLog.debug("main button clicked")
        mainButtonClicks.onNext(Unit)
    }

    /**
     * Routes the initial secondary click into the earn-credit flow.
     */
    private fun onSecondaryButtonClicked() {
        AppLog.debug("secondary button clicked")
        earnCreditClicks.onNext(Unit)
    }


    /**
     * Every subscription is registered with addDisposable. The order of setup only matters in that
     * couponStates must exist before the subscriptions that read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null coupon list in the settings becomes an empty list, so every later predicate can
        // test for emptiness.
        val userCoupons = userManagementRepository.userSettingsStream()
            .map(UserCouponsMapper)
            .shareInScope()

        // withLatestFrom emits only when userCoupons emits, and only after all three combined
        // streams have each produced a value. A payment change on its own therefore builds no new
        // CouponParams until the settings emit again.
        val couponStates = userCoupons
            .withLatestFrom(
                Observables.combineLatest(
                    userManagementRepository.userSettingsStream(),
                    userManagementRepository.userSettingsStream().map { it.lastActiveRide != null }, // active ride = an order in progress
                    userManagementRepository.paymentStream()
                )
            )
            .map(ToQuadruple)
            .map(ToCouponParams)
            .shareInScope()

        // Each CouponParams passes exactly one of hasNoCoupons, hasCouponWithCreditCard or
        // noCouponWithCreditCard. A list of 2 coupons with no card, for example, goes only to the
        // no-card branch.
        val hasNoCoupons = couponStates.filter(HasNoCoupons).shareInScope()

        val hasCoupons = couponStates.filter(HasCoupons).shareInScope()

        val hasCouponWithCreditCard = hasCoupons.filter(HasCreditCardCoupons).shareInScope()

        val noCouponWithCreditCard = hasCoupons.filter(NoCreditCardCoupons).shareInScope()


        // Runs on the first emission only. It tracks the coupons shown and builds the search field
        // once, so a later change of media does not update the field's hint.
        addDisposable(
            couponStates
                .take(1)
                .doOnNext(CouponsShownTracker)
                .subscribe {
                    // Wiring output to couponSearchText makes every edit feed the apply action and
                    // clear the error row.
                    state.couponSearchTextField.value = CouponState.createWithDefaults(
                        text = "",
                        media = it.couponMedia,
                        output = couponSearchText
                    )
                }
        )

        // an error from the server shows the message, editing the code clears it
        addDisposable(
            Observable.merge(
                errorMessageSubject.map(ToErrorRowState),
                couponSearchText.distinctUntilChanged().map(ToClearedErrorRowState)
            ).subscribe {
                // couponSearchText replays "" on subscribe, so a cleared state arrives at once.
                // While the field is still null, the safe call skips the update.
                state.couponSearchTextField.value?.setError(it.text.value, it.isVisible.value)
            }
        )

        // no coupons state
        addDisposable(
            hasNoCoupons.subscribe {
                // With no coupons the secondary button gets empty text, and the main button offers
                // earn-credit unless invites are unavailable.
                state.secondaryButton.text.value = NativeText.empty()
                state.mainButton.text.value =
                    if (it.isInviteFriendsUnavailable) NativeText.empty() else NativeText.Simple(it.couponMedia.earnCreditButtonText)
                state.mainButton.callback.value = {
                    earnCreditClicks.onNext(Unit)
                }
            }
        )

        // state when the user has a credit card
        addDisposable(hasCouponWithCreditCard.subscribe {
            // With coupons and a card, the main button earns credit and the secondary button uses
            // a coupon.
            state.mainButton.text.value =
                if (it.isInviteFriendsUnavailable) NativeText.empty() else NativeText.Simple(it.couponMedia.earnCreditButtonText)
            state.mainButton.callback.value = { earnCreditClicks.onNext(Unit) }
            // The type is reset here because the no-card branch may have set Secondary on an
            // earlier emission.
            state.mainButton.type.value = CtaButtonType.Primary

            state.secondaryButton.text.value = NativeText.Simple(it.couponMedia.useCouponButtonText)
            state.secondaryButton.callback.value = {
                useCouponClicks.onNext(Unit)
            }
        })

        // state when the user has no credit card
        addDisposable(
            noCouponWithCreditCard.subscribe { couponParams ->
                state.mainButton.text.value = NativeText.Simple(couponParams.couponMedia.addCardButtonText)
                // This branch gives the main button the secondary type.
                state.mainButton.type.value = CtaButtonType.Secondary
                // The label string passed to AddCreditCardScreen is the source name used by that
                // destination.
                state.mainButton.callback.value = {
                    AnalyticsManager.getInstance().trackButtonClicked("add_card")
                    state.openActivity(ScreenDestination.AddCreditCardScreen("Unused Coupon Dialog"))
                }

                // With invites unavailable, the secondary button gets empty text and the main
                // button still offers add-card.
                state.secondaryButton.text.value =
                    if (couponParams.isInviteFriendsUnavailable) NativeText.empty() else NativeText.Simple(couponParams.couponMedia.earnCreditButtonText)
                state.secondaryButton.callback.value = { earnCreditClicks.onNext(Unit) }
            }
        )

        // Re-runs on any change of params, text or loading. For example, text "ABC" with loading
        // false gives an enabled action that submits "ABC", and an empty text removes the action.
        addDisposable(
            Observables.combineLatest(couponStates, couponSearchText, searchLoading)
                .subscribe { (couponParams, searchText, searchLoading) ->
                    state.appBarState.value.title.value = NativeText.Simple(couponParams.couponMedia.title)

                    // The action captures searchText at the time it is built, so a tap submits the
                    // text current when the action was last rebuilt.
                    val actionState = if (searchText.isNotEmpty()) {
                        ActionState.Action(
                            actionName = NativeText.Simple(couponParams.couponMedia.applyButtonText),
                            isEnable = !searchLoading,
                            onAction = {
                                AnalyticsManager.getInstance().trackCouponCodeApplied(searchText)
                                searchQuerySubject.onNext(searchText)
                            }
                        )
                    } else {
                        ActionState.Empty
                    }

                    state.appBarState.value.textAction.value = actionState
                }
        )

        addDisposable(
            couponStates.take(1)
                .subscribe {
                    // The placeholder is taken from the first media only, like the search field.
                    state.placeHolderParams.value = PlaceHolderParams(
                        NativeText.Simple(it.couponMedia.emptyTitle),
                        NativeText.Simple(it.couponMedia.emptyDescription)
                    )
                }
        )

        // coupons state
        addDisposable(
            couponStates.withLatestFrom(
                userManagementRepository.userSettingsStream(),
                userManagementRepository.paymentStream()
            ).map { data ->
                val couponParams = data.first
                // settings and billingStatus are the latest values at the moment couponStates
                // emits. They are not the snapshot that built couponParams.
                val settings = data.second
                val billingStatus = data.third


                // Each Coupon becomes one row state, with an empty division list and this screen's
                // active-ride flag.
                couponParams.coupons
                    .map {
                        // The coupon row state (unnamed.CouponState.fromCoupon); its state does
                        // not depend on the division list (matched but not kept), and this screen has none.
                        CouponItemState.fromCoupon(
                            it,
                            emptyList(),
                            couponParams.hasActiveRide,
                            settings,
                            billingStatus,
                            application
                        )
                    }
            }
                .distinctUntilChanged(CouponsSameSizeComparator)
                .subscribe {
                    // Reached only when the row count differs from the last delivered list,
                    // because CouponsSameSizeComparator compares sizes. For example, 3 rows
                    // followed by 3 changed rows are dropped.
                    AppLog.debug("coupons: $it")
                    state.coupons.value = it
                }
        )

        // The loading flag is raised before throttleOnClick. A submission needs a user location to
        // have been emitted, and switchMap disposes any earlier request still in flight when a new
        // code passes.
        addDisposable(
            searchQuerySubject
                .filter(HasSearchText)
                .doOnNext {
                    searchLoading.onNext(true)
                }
                .throttleOnClick()
                .withLatestFrom(locationRepository.observeUserLocation())
                .switchMap {
                    // The pair is (code, latest user location).
                    val couponCode = it.first
                    val userLocation = it.second

                    // The result is paired with the latest settings, so it is delivered only once
                    // userSettingsStream has a value.
                    userRepository.activateCoupon(
                        couponCode,
                        userLocation.latLng
                    ).withLatestFrom(
                        userManagementRepository.userSettingsStream(),
                    )
                }.subscribe { (result, settings) ->
                    searchLoading.onNext(false)

                    // The loading flag is cleared before the result is inspected, so both success
                    // and failure re-enable the apply action.
                    when (result) {
                        is CouponRedeemResult.Success -> {
                            // The screen closes only when the response holds a coupon. That coupon
                            // is appended to the current list and stored together with the balance
                            // currency.
                            result.data.couponResponse?.coupon?.let { coupon ->
                                userManagementRepository.applyCouponsBalanceCurrency(
                                    settings,
                                    coupons = settings.coupons.orEmpty() + coupon
                                )

                                state.closeScreen()
                            }

                            // Uses the settings that were latest when the redemption result
                            // arrived, with the payment method and user class from the response.
                            // The redeem answer (ActivateCouponResponse) carries the default tip
                            // and the outstanding balance (no payment method id / user class); they are
                            // stored as the coupon deep-link handler stores the same answer.
                            userManagementRepository.setDefaultTip(settings, result.data.defaultTip)
                            // These two writes run on every success, whether or not the response
                            // held a coupon.
                            userManagementRepository.setOutstandingBalance(settings, result.data.outstandingBalance)
                        }

                        is CouponRedeemResult.Failure -> {
                            // Error code 1 counts only when the error is a ResponseException; any
                            // other exception type goes to the dialog.
                            val error = result.error
                            // code 1 is shown under the search field, anything else in a dialog
                            val message = if (error is ResponseException && error.apiError.errorCode == 1) {
                                // A null server message becomes "", which still makes the error
                                // row visible with empty text.
                                val errorMessage = error.apiError.errorMessage ?: ""
                                errorMessageSubject.onNext(errorMessage)
                                errorMessage
                            } else {
                                val errorMessage = error.message ?: ""
                                // The dialog needs an activity for its fragment manager and
                                // strings, so it is run through performActivityAction.
                                state.performActivityAction {
                                    // The error's message dialog, with no listener.
                                    DialogFactory.showDialog(
                                        it.supportFragmentManager,
                                        Handler(Looper.getMainLooper()),
                                        it.getString(R.string.general_pop_up_dialog_title_notice),
                                        errorMessage,
                                        it.getString(R.string.general_pop_up_dialog_btn_ok)
                                    )
                                }
                                errorMessage
                            }

                            // The same message string is tracked on both paths, including "" when
                            // no message was present.
                            AnalyticsManager.getInstance().trackCouponError(message)
                        }
                    }
                }
        )

        // Tracks the click before the screen closes.
        addDisposable(
            useCouponClicks
                .doOnNext(UseCouponTracker)
                .subscribe {
                    state.closeScreen()
                }
        )

        // Each earn-credit click, from whichever button, is tracked and opens invite friends.
        addDisposable(
            earnCreditClicks
                .doOnNext(EarnCreditTracker)
                .subscribe {
                    state.openActivity(ScreenDestination.InviteFriends)
                }
        )
    }


    /**
     * One snapshot per userCoupons emission. Its coupons decide the branch and its couponMedia
     * supplies every label and title.
     */
    data class CouponParams(
        val coupons: List<Coupon>,
        val couponMedia: CouponMedia,
        val hasCreditCard: Boolean,
        val isInviteFriendsUnavailable: Boolean,
        val hasActiveRide: Boolean
    )

    /**
     * Every field is a Compose state or a holder of such states, so the pipelines change the UI by
     * assigning .value. appBar is wrapped into the base class's appBarState.
     */
    data class CouponState(
        val appBar: AppBarState = AppBarState(),
        val couponSearchTextField: MutableState<TitledTextFieldState?> = mutableStateOf(null),
        val coupons: MutableState<List<CouponItemState>> = mutableStateOf(emptyList()),
        val placeHolderParams: MutableState<PlaceHolderParams> = mutableStateOf(PlaceHolderParams()),
        val mainButton: CtaButtonState = CtaButtonState.build(
            type = CtaButtonType.Primary,
            enabled = true
        ),
        val secondaryButton: CtaButtonState = CtaButtonState.build(
            type = CtaButtonType.SecondaryOutline,
            enabled = true
        )
    ) : UiStateManager(
        appBarState = mutableStateOf(appBar),
    ) {
        /**
         * The printed name differs from the class name.
         */
        override fun toString(): String {
            return "CouponActivityState(appBar=$appBar, couponSearchTextField=$couponSearchTextField, coupons=$coupons" +
                ", placeHolderParams=$placeHolderParams, mainButton=$mainButton, secondaryButton=$secondaryButton)"
        }

        companion object {
            /**
             * Builds the search field with the media's hint, text keyboard and Done IME action.
             * When output is null, edits are not forwarded anywhere.
             */
            fun createWithDefaults(
                text: String,
                media: CouponMedia,
                output: BehaviorSubject<String>?
            ): TitledTextFieldState {
                // The titled field (unnamed.TextFieldState: field + validation message, drawn by
                // TitleRowState.WithTitleAndError); the field's own names; no trailing icon slot.
                val textFieldValue = mutableStateOf(TextFieldValue(text))
                val placeholder = mutableStateOf<NativeText>(NativeText.Simple(media.searchHint))
                val keyboardType = mutableStateOf(KeyboardType.Text)
                val imeAction = mutableStateOf(ImeAction.Done)
                // Each change of the text is pushed as a plain String, and the safe call drops it
                // when output is null.
                val onValueChange = mutableStateOf<(String) -> Unit>({ output?.onNext(it) })
                val textField = mutableStateOf(
                    TextFieldState(
                        textValue = textFieldValue,
                        hint = placeholder,
                        keyboardType = keyboardType,
                        imeAction = imeAction,
                        onValueChanged = onValueChange,
                        autoFill = mutableStateOf(null)
                    )
                )
                // Only the inner field is passed; the title and error come from
                // TitledTextFieldState's own defaults and from later setError calls.
                return TitledTextFieldState(field = textField)
            }
        }
    }

    private companion object {
        /**
         * A user with null coupons is treated as having none.
         */
        object UserCouponsMapper : Function<UserSettings, List<Coupon>> {
            override fun apply(t: UserSettings): List<Coupon> {
                return t.coupons ?: emptyList()
            }
        }

        /**
         * Lists count as equal when their sizes match, whatever their contents.
         */
        object CouponsSameSizeComparator : BiPredicate<List<CouponItemState>, List<CouponItemState>> {
            override fun test(t1: List<CouponItemState>, t2: List<CouponItemState>): Boolean {
                return t1.size == t2.size
            }
        }

        /**
         * Selects the no-coupon branch.
         */
        object HasNoCoupons : Predicate<CouponParams> {
            override fun test(it: CouponParams): Boolean {
                return it.coupons.isEmpty()
            }
        }

        /**
         * Ignores its input, so any distinct change of the text hides the error row.
         */
        object ToClearedErrorRowState : Function<String, ErrorMessageState> {
            override fun apply(t: String): ErrorMessageState {
                return ErrorMessageState(
                    text = mutableStateOf(NativeText.empty()),
                    isVisible = mutableStateOf(false)
                )
            }
        }

        /**
         * Makes the row visible with the given text, which may be "".
         */
        object ToErrorRowState : Function<String, ErrorMessageState> {
            override fun apply(t: String): ErrorMessageState {
                return ErrorMessageState(
                    text = mutableStateOf<NativeText>(NativeText.Simple(t)),
                    isVisible = mutableStateOf(true)
                )
            }
        }

        /**
         * couponMedia comes from couponMediaOrDefault, so the labels read from it in onCreate
         * never come from a null media.
         */
        object ToCouponParams :
            Function<Quadruple<List<Coupon>, UserSettings, Boolean, BillingStatus>, CouponParams> {
            override fun apply(t: Quadruple<List<Coupon>, UserSettings, Boolean, BillingStatus>): CouponParams {
                val (coupons, userSettings, hasActiveRide, billingStatus) = t
                val couponMedia = userSettings.couponMediaOrDefault
                // The flag is the inverse of isInviteEnabled. When it is true, earn-credit buttons
                // get empty text.
                val hasCreditCard = billingStatus.hasCardsOfType(false)

                // When "invite_friends" is listed, the earn-credit buttons get empty text.
                // The settings' invite flag tells whether it is listed.
                val isInviteFriendsUnavailable = !userSettings.isInviteEnabled

                return CouponParams(
                    coupons = coupons,
                    couponMedia = couponMedia,
                    hasCreditCard = hasCreditCard,
                    isInviteFriendsUnavailable = isInviteFriendsUnavailable,
                    hasActiveRide = hasActiveRide
                )
            }
        }

        /**
         * Flattens the withLatestFrom pair of (coupons, (settings, active ride, payment)) into one
         * Quadruple, keeping that order for ToCouponParams's destructuring.
         */
        object ToQuadruple :
            Function<Pair<List<Coupon>, Triple<UserSettings, Boolean, BillingStatus>>, Quadruple<List<Coupon>, UserSettings, Boolean, BillingStatus>> {
            override fun apply(t: Pair<List<Coupon>, Triple<UserSettings, Boolean, BillingStatus>>): Quadruple<List<Coupon>, UserSettings, Boolean, BillingStatus> {
                val coupons = t.first
                val settings = t.second.first
                val hasActiveRide = t.second.second
                val billingStatus = t.second.third

                return Quadruple(
                    coupons,
                    settings,
                    hasActiveRide,
                    billingStatus
                )
            }
        }

        /**
         * Used with take(1), so the shown coupons are tracked once per onCreate.
         */
        object CouponsShownTracker : Consumer<CouponParams> {
            override fun accept(t: CouponParams) {
                AnalyticsManager.getInstance().trackCouponsShown(t.coupons)
            }
        }

        /**
         * Drops empty codes before the loading flag is raised.
         */
        object HasSearchText : Predicate<String> {
            override fun test(t: String): Boolean {
                return t.isNotEmpty()
            }
        }

        /**
         * Applied to couponStates before the card check, which repeats the emptiness test.
         */
        object HasCoupons : Predicate<CouponParams> {
            override fun test(t: CouponParams): Boolean {
                return t.coupons.isNotEmpty()
            }
        }

        /**
         * Tracks the use-coupon button before the screen closes.
         */
        object UseCouponTracker : Consumer<Unit> {
            override fun accept(t: Unit) {
                AnalyticsManager.getInstance().trackButtonClicked("use_coupon")
            }
        }

        /**
         * Shared by all earn-credit buttons, so they report the same event name.
         */
        object EarnCreditTracker : Consumer<Unit> {
            override fun accept(t: Unit) {
                AnalyticsManager.getInstance().trackButtonClicked("earn_credit")
            }
        }

        /**
         * Selects the has-card branch.
         */
        object HasCreditCardCoupons : Predicate<CouponParams> {
            override fun test(t: CouponParams): Boolean {
                return t.coupons.isNotEmpty() && t.hasCreditCard
            }
        }

        /**
         * Selects the no-card branch, where the main button becomes add-card.
         */
        object NoCreditCardCoupons : Predicate<CouponParams> {
            override fun test(t: CouponParams): Boolean {
                return t.coupons.isNotEmpty() && !t.hasCreditCard
            }
        }
    }
}
