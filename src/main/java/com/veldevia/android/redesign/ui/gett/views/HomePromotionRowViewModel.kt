/*
 * Drives the home-screen promotion row and its height. promoRowState combines the home-screen
 * flag, the isPromotionRawApi() UI-mode flag and the user settings. When both flags hold, it waits
 * for the first loaded pickup location, fetches a promotion for it through LocationPromoFetcher
 * and turns the reply into a PromotionRowState; otherwise it yields EmptyState. onResume
 * subscribes to it and posts each result to promoStateLive. Separately, init feeds view size
 * events through viewSizeSubject into the search drawer's promo height, onStart relays the
 * drawer's peek size to promoHeightLive, and handlePromoAction and the three enums map an Action
 * to navigation, colors and icon.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.model.PromotionRowResponse
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.gettdesign.R.attr
import com.veldevia.gettdesign.R.drawable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.core.Observable as EventStream
import unnamed.FlowCombiner
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ObservableCombineLatest
import unnamed.OrderRepository
import unnamed.UiNotifier
import unnamed.UserManagementRepository

@SuppressLint("CheckResult")
@StabilityInferred(parameters = 0)
class HomePromotionRowViewModel(
    gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    internal val orderRepository: OrderRepository,
    userManagementRepository: UserManagementRepository

) : BaseCustomViewModel() {

    /**
     * Either EmptyState, produced when a flag is off, when the repository answers Empty or Error,
     * or after a stream error, or RowState with the data the row shows.
     */
    sealed class PromotionRowState {
        object EmptyState : PromotionRowState() {
            /**
             * Equal to itself or to any EmptyState; hashCode returns one fixed value so equal
             * instances hash alike, and toString gives the short form seen in the debug log.
             */
            override fun equals(other: Any?): Boolean {
                return this === other || other is EmptyState
            }

            override fun hashCode(): Int {
                return 1918660620
            }

            override fun toString(): String {
                return "Empty"
            }
        }

        /**
         * Built only by PromoResponseMapper: textColor and backgroundColor hold theme attribute
         * ids, not resolved colors, icon is a drawable id or null for DEFAULT, and isClickable
         * comes from isSupportedAction.
         */
        data class RowState(
            val iconUrl: String,
            val icon: Int?,
            val text: String,
            val action: PromotionRowResponse.Action,
            val actionText: String,
            val textColor: Int,
            val backgroundColor: Int,
            val isClickable: Boolean,
            val numOfUserCompanies: Int
        ) : PromotionRowState() {
            override fun toString(): String {
                return "Row(" +
                        "iconUrl=${this.iconUrl}," +
                        " icon=${this.icon}," +
                        " text=${this.text}," +
                        " action=${this.action}," +
                        " actionText=${this.actionText}," +
                        " textColor=${this.textColor}," +
                        " backgroundColor=${this.backgroundColor}," +
                        " isClickable=${this.isClickable}," +
                        " numOfUserCompanies=${this.numOfUserCompanies}" +
                        ")"
            }
        }
    }
    /**
     * actualSize is the last measured height; futureSize is the height reported to the search
     * drawer.
     */
    data class ViewSizeParams(val actualSize: Int, val futureSize: Int)
    /**
     * isActualSize decides in init whether actualSize may replace the reported future size.
     */
    data class OnViewSizeParams(val actualSize: Int, val isActualSize: Boolean){
        override fun toString(): String {
            return "OnViewSizeParams(actualSize=$actualSize, isActualSize=$isActualSize)"
        }
    }

    /**
     * The home search drawer receives the height the row is about to take, not only the measured
     * one (as the gett/viewmodels version hands it the row height).
     */
    private val promoPresenter = gettFlow.orderParams.searchDrawer
    private val promoData = gettFlow.rideStateInteractor

    /**
     * Internal so that PromoStateSwitcher can read the same home-screen UI mode flow.
     */
    internal val uiModeSource = gettFlow.actionProcessor

    /**
     * Written only with postValue from the onResume subscription, so the last state stays until a
     * new one arrives.
     */
    val promoStateLive = MutableLiveData<PromotionRowState>()
    val promoHeightLive = MutableLiveData<Int?>()

    /**
     * The (0, 0) seed lets the combination in init fire on the first view size event.
     */
    private val viewSizeSubject = BehaviorSubject.createDefault(ViewSizeParams(0, 0))
    /**
     * Public input for size events; init turns each one it receives into a ViewSizeParams on
     * viewSizeSubject.
     */
    val viewSizeEvents = PublishSubject.create<OnViewSizeParams>()

    /**
     * Re-evaluated when the state flag, the UI mode or the user settings change (nothing in the
     * tree emits a roaming refresh trigger, so the third value is a single Unit). Because of
     * switchMap, any of these cancels a fetch still in progress.
     */
    private val promoRowState: EventStream<PromotionRowState> =
            ObservableCombineLatest.combinePair(
                    FlowCombiner.combineLatest(
                            gettFlow.observeStates()
                                    .map(GettStateFlagMapper)
                                    .distinctUntilChanged(),
                            uiModeSource.getHomeScreenUiModeFlow()
                                    .map(UiModePromoFlagMapper),
                            EventStream.just(Unit)
                    ),
                    userManagementRepository.userSettingsStream()
            )
            .map(PairToQuadrupleMapper)
            .switchMap { (startStatePushed,
                       stateFlag,
                       _,
                       userSettings) ->
                if (startStatePushed && stateFlag) {
                    // Waits for the first loaded pickup address and fetches for that one location
                    // only; because of take(1), a later pickup change refetches only after one of
                    // the combined sources emits again.
                    promoData
                            .getPickupDataFlow()
                            .filter(LoadedResultFilter())
                            .map(ResultLocationMapper())
                            .take(1)
                            .switchMap(LocationPromoFetcher(this,
                                                     userSettings))
                }
                else {
                    // If either flag is false, for example (true, false), EmptyState is emitted at
                    // once, and switchMap drops any fetch still running for the previous
                    // combination.
                    EventStream.just<PromotionRowState>(PromotionRowState.EmptyState)
                }
            }

    init {
        // Every ViewSizeParams, the (0, 0) seed included, forwards its futureSize to the drawer,
        // so the drawer first receives 0 at construction.
        viewSizeSubject
            .map { view_size_params ->
                view_size_params.futureSize
            }
            .subscribe {
                Logger.debug("onPromoHeightChanged $it")
                promoPresenter.concatPromoHeight(it)
            }

        // True when isPromotionRawApi() holds or the mode is SHIMMER, unlike the flag in
        // promoRowState, which ignores SHIMMER.
        val promoFlagsFromUi = uiModeSource.getHomeScreenUiModeFlow()
                .map(ShimmerModePromoFlagMapper)

        // withLatestFrom only reads the current viewSizeSubject value, so the onNext below does
        // not re-enter this chain and start a loop.
        ObservableCombineLatest.combinePair(
                viewSizeEvents,
                promoFlagsFromUi
        ).withLatestFrom(viewSizeSubject) { (event, flag), params ->
                Triple(event, params, flag)
        }.subscribe { (event,
                       params,
                       flag) ->

            // A row that is shown but not measured yet keeps the last future size
            val futureParams = when {
                // Example with the flag true: event (120, true) reports 120, and a later (0,
                // false) still reports 120; with the flag false, event (0, false) reports 0.
                flag && event.isActualSize -> event.actualSize
                flag && !event.isActualSize -> params.futureSize
                else -> event.actualSize
            }

            // Stores the measured size and feeds the first init chain, which passes futureSize on
            // to concatPromoHeight.
            viewSizeSubject.onNext(
                    ViewSizeParams(event.actualSize, futureParams)
            )
        }
    }

    /**
     * Relays each drawer peek size to promoHeightLive; the subscription is registered with
     * addDisposable.
     */
    override fun onStart() {
        super.onStart()

        // postValue is used so height events may arrive off the main thread. The drawer's
        // full peek size stands for the layout height (as the gett/viewmodels version reads it).
        promoPresenter.drawerPeekSizeSubject
                .subscribe {
                    promoHeightLive.postValue(it.fullSize)
                }
                .also { addDisposable(it) }
    }

    /**
     * Each call subscribes to promoRowState anew, which rebuilds the combined streams from that
     * point, and registers the subscription with addDisposable.
     */
    override fun onResume() {

        super.onResume()
        promoRowState
            .subscribe(
                    { promoRowResult ->
                        Logger.debug("Promo Row Result: $promoRowResult")

                        // Only a RowState is tracked as shown, with its actionText and text; a
                        // RowState that PromoStateSwitcher re-emits is tracked again.
                        if (promoRowResult is PromotionRowState.RowState) {
                            Analytics.getInstance().trackPromotionRowShown(promoRowResult.actionText, promoRowResult.text)
                        }

                        promoStateLive.postValue(promoRowResult)
                    },
                    { error ->
                        Logger.error("Promo Row Error: ${error.message}")
                        // An error ends this subscription, so no further states arrive until the
                        // next onResume subscribes.
                        promoStateLive.postValue(PromotionRowState.EmptyState)
                    }
            )
            .also { addDisposable(it) }
    }

    /**
     * Tracks the click for any action, then posts navigation only for the four actions that
     * isSupportedAction accepts; any other action does nothing more.
     */
    fun handlePromoAction(
        promoAction: PromotionRowResponse.Action,
        actionText: String,
        message: String,
        numOfUserCompanies: Int
    ) {

        Analytics.getInstance().trackPromotionRowClicked(actionText, message)

        when (promoAction) {
            PromotionRowResponse.Action.OUTSTANDING_BALANCE -> {
                uiNotifier.post(UiNotifier.Navigation.OutstandingBalance(false))
            }

            PromotionRowResponse.Action.COUPON -> {
                uiNotifier.post(UiNotifier.Navigation.Coupon)
            }

            PromotionRowResponse.Action.INVITE_FRIENDS -> {
               uiNotifier.post(UiNotifier.Navigation.InviteFriends)
            }

            PromotionRowResponse.Action.BUDGET_DETAILS -> {
                uiNotifier.post(UiNotifier.Navigation.BudgetDetails(numOfUserCompanies))
            }

            else -> Unit
        }
    }

    /**
     * Accepts exactly the actions that handlePromoAction navigates for, and its result becomes
     * RowState.isClickable; COMPANY_OUTSTANDING_BALANCE, SURGE and DEFAULT give false.
     */
    internal fun isSupportedAction(action: PromotionRowResponse.Action): Boolean {
        return when (action) {
            PromotionRowResponse.Action.OUTSTANDING_BALANCE,
            PromotionRowResponse.Action.COUPON,
            PromotionRowResponse.Action.INVITE_FRIENDS,
            PromotionRowResponse.Action.BUDGET_DETAILS -> true

            else -> false
        }
    }

    /**
     * color holds a theme attribute id; Invite and MonthlyBudgetDetails share backgroundInverse.
     */
    enum class PromotionBgColorState(val color: Int) {
        OutstandingBalance(attr.backgroundNegative),
        Coupon(attr.backgroundPositive),
        Surge(attr.backgroundBrand),
        Invite(attr.backgroundInverse),
        MonthlyBudgetDetails(attr.backgroundInverse),
        Default(attr.backgroundInteractive);

        companion object {
            /**
             * A when expression must be exhaustive, so these branches cover every Action, and a
             * new Action value has to be added here and in the two lookups below;
             * COMPANY_OUTSTANDING_BALANCE shares the OutstandingBalance entry.
             */
            fun colorFor(action: PromotionRowResponse.Action): Int {
                return when (action) {
                    PromotionRowResponse.Action.OUTSTANDING_BALANCE,
                    PromotionRowResponse.Action.COMPANY_OUTSTANDING_BALANCE -> OutstandingBalance.color
                    PromotionRowResponse.Action.COUPON -> Coupon.color
                    PromotionRowResponse.Action.INVITE_FRIENDS -> Invite.color
                    PromotionRowResponse.Action.BUDGET_DETAILS -> MonthlyBudgetDetails.color
                    PromotionRowResponse.Action.SURGE -> Surge.color
                    PromotionRowResponse.Action.DEFAULT -> Default.color
                }
            }
        }
    }

    /**
     * Default has no drawable, so a DEFAULT row gets a null icon.
     */
    enum class PromotionIconState(val icon: Int?) {
        OutstandingBalance(drawable.ic_information_exclamation_mark_boxed),
        Coupon(drawable.ic_object_coupon),
        Surge(drawable.ic_payment_surge_uk),
        Invite(drawable.ic_human_person_hail),
        MonthlyBudgetDetails(drawable.ic_object_light_bulb),
        Default(null);

        companion object {
            fun iconFor(action: PromotionRowResponse.Action): Int? {
                return when (action) {
                    PromotionRowResponse.Action.OUTSTANDING_BALANCE,
                    PromotionRowResponse.Action.COMPANY_OUTSTANDING_BALANCE -> OutstandingBalance.icon
                    PromotionRowResponse.Action.COUPON -> Coupon.icon
                    PromotionRowResponse.Action.INVITE_FRIENDS -> Invite.icon
                    PromotionRowResponse.Action.BUDGET_DETAILS -> MonthlyBudgetDetails.icon
                    PromotionRowResponse.Action.SURGE -> Surge.icon
                    PromotionRowResponse.Action.DEFAULT -> Default.icon
                }
            }
        }
    }

    /**
     * color holds a theme attribute id for the row text; Invite and MonthlyBudgetDetails share
     * textPrimary.
     */
    enum class PromotionTextColorState(val color: Int) {
        OutstandingBalance(attr.textNegative),
        Coupon(attr.textPositive),
        Surge(attr.textBrand),
        Invite(attr.textPrimary),
        MonthlyBudgetDetails(attr.textPrimary),
        Default(attr.textInformation);

        companion object {
            fun textColorFor(action: PromotionRowResponse.Action): Int {
                return when (action) {
                    PromotionRowResponse.Action.OUTSTANDING_BALANCE,
                    PromotionRowResponse.Action.COMPANY_OUTSTANDING_BALANCE -> OutstandingBalance.color
                    PromotionRowResponse.Action.COUPON -> Coupon.color
                    PromotionRowResponse.Action.INVITE_FRIENDS -> Invite.color
                    PromotionRowResponse.Action.BUDGET_DETAILS -> MonthlyBudgetDetails.color
                    PromotionRowResponse.Action.SURGE -> Surge.color
                    PromotionRowResponse.Action.DEFAULT -> Default.color
                }
            }
        }
    }
}
