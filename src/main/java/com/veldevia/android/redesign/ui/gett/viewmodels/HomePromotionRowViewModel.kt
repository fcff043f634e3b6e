/*
 * Keeps the home promotion row's Compose state up to date and turns row clicks into navigation.
 * promoUiState combines the home-screen flag, the home UI mode and the user settings. On the home
 * screen in promotion mode it takes the first resolved pickup, fetches the row for that location
 * and maps the result to a PromotionUiState. It then holds that state back as Empty while the UI
 * mode does not let the row be visible. Nothing is subscribed at construction, so onStart must run
 * before the row shows anything; it also wires the row's height into the search drawer and the
 * drawer's peek size into the row's bottom margin.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.PromotionRowResponse
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.composeables.HomePromotionRowState
import com.veldevia.android.redesign.ui.gett.composeables.RowVisibility
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionBgColorState
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionIconState
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionTextColorState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.GettFlow
import unnamed.PromotionRow
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.UiNotifier
import unnamed.UserManagementRepository

/**
 * Compose counterpart of the home promotion row view model (gett/views): the same promotion
 * fetch, with its result written into [promoRowViewState] instead of LiveData.
 */
class HomePromotionRowViewModel(
    gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    /** What the row's setUI reads from a promotion to draw. */
    sealed interface PromotionRowState {
        /**
         * PromoRowState implements this, so whatever draws the row can read the promotion's fields
         * without knowing the UI state type.
         */
        interface Row : PromotionRowState {
            val iconUrl: String
            /**
             * Set from PromotionIconState.iconFor for the promotion's action, and may be null.
             */
            val icon2: Int?
            val text: String
            val action: PromotionRowResponse.Action
            val actionText: String
            val textColor: Int
            val backgroundColor: Int
            /**
             * True only for the five actions that handlePromoAction posts a navigation for.
             */
            val isClickable: Boolean
            /**
             * The user's company count (0 without a user); it is handed on to the BudgetDetails
             * navigation.
             */
            val numOfUserCompanies: Int
        }
    }

    /**
     * Empty hides the row. It is used off the home screen, outside promotion mode, for any
     * non-Success result, and while the row is not allowed to be visible.
     */
    sealed interface PromotionUiState {
        data object Empty : PromotionUiState

        /**
         * Built only by toUiState from a PromotionRow.Success.
         */
        data class PromoRowState(
            override val iconUrl: String,
            override val icon2: Int?,
            override val text: String,
            override val action: PromotionRowResponse.Action,
            override val actionText: String,
            override val textColor: Int,
            override val backgroundColor: Int,
            override val isClickable: Boolean,
            override val numOfUserCompanies: Int,
        ) : PromotionUiState, PromotionRowState.Row
    }

    /** The data a click on the row hands to [HomePromotionRowState.onClick]. */
    data class PromoClickParams(
        val action: PromotionRowResponse.Action,
        val actionText: String,
        val text: String,
        val numOfUserCompanies: Int,
    )

    /** The home search drawer: it takes the row's height and gives the drawer size the row sits on. */
    private val promoPresenter = gettFlow.orderParams.searchDrawer
    /**
     * Source of the pickup whose coordinates the promotion is fetched for.
     */
    private val promoData = gettFlow.rideStateInteractor
    /**
     * Its home UI mode flow is read twice: once to decide whether to fetch, and once to gate
     * visibility.
     */
    private val uiModeSource = gettFlow.actionProcessor

    /**
     * Clicks arrive as PromoClickParams and are unpacked into handlePromoAction.
     */
    val promoRowViewState: HomePromotionRowState = HomePromotionRowState(
        onClick = { params ->
            handlePromoAction(params.action, params.actionText, params.text, params.numOfUserCompanies)
        },
    )

    /** The height the row reports for itself: 0 while hidden, the row height otherwise. */
    val promoHeightSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Re-evaluated when the home sub-state, the home UI mode or the user settings change; switchMap
     * drops a fetch still in progress. The row is fetched only on the home screen (as the other
     * version's hasSearchSubState) in the promotion mode (HomeScreenUiMode.isPromotionRawApi, shimmer
     * excluded); no refresh (roaming) trigger exists in this tree.
     */
    private val promoUiState: Observable<PromotionUiState> =
        Observable.combineLatest(
            gettFlow.observeStates().map { it.isHomeScreen() }.distinctUntilChanged(),
            uiModeSource.getHomeScreenUiModeFlow().map { it.isPromotionRawApi() },
            userManagementRepository.userSettingsStream(),
        ) { stateFlag: Boolean, modeFlag: Boolean, settings: UserSettings ->
            Triple(stateFlag, modeFlag, settings)
        }.switchMap { (stateFlag, modeFlag, settings) ->
            if (stateFlag && modeFlag) {
                // Pickups that are not Data are skipped, and take(1) keeps only the first
                // location. A later pickup change causes no new fetch until state, mode or
                // settings emit again. The mode flag has no distinctUntilChanged, so any mode
                // emission re-runs this branch and fetches again.
                promoData.getPickupDataFlow()
                    .filter { it is GettAddressData.Data }
                    .map { (it as GettAddressData.Data).address.geocode.latLng }
                    .take(1)
                    .switchMap { location ->
                        orderRepository
                            .getPromotionRow(ApplicationSettings.getInstance().userPhone, location, settings.user?.getCompanyId(false))
                            .map { result -> toUiState(result, settings) }
                    }
                    .switchMap { state ->
                        // A row is shown only while the UI mode lets the promotion row be visible.
                        uiModeSource.getHomeScreenUiModeFlow().map { it.isPromotionRawVisible() }.map { visible ->
                            if (state is PromotionUiState.Empty || visible) state else PromotionUiState.Empty
                        }
                    }
            } else {
                // Choosing this branch makes switchMap drop any fetch still running.
                Observable.just<PromotionUiState>(PromotionUiState.Empty)
            }
        }

    /**
     * ConnectLifeCycle() runs onStart once when the row enters composition and onStop when it
     * leaves, so every stream is set up here and dropped in onStop.
     */
    override fun onStart() {
        super.onStart()
        // Each reported height, 0 when hidden, goes to the search drawer through
        // concatPromoHeight.
        promoHeightSubject
            .subscribe { height ->
                Logger.debug("onPromoHeightChanged $height")
                promoPresenter.concatPromoHeight(height)
            }
            .also { addDisposable(it) }
        // The row's bottom margin follows the drawer's full peek size.
        promoPresenter.drawerPeekSizeSubject
            .subscribe { promoRowViewState.bottomMargin.value = it.fullSize }
            .also { addDisposable(it) }
        promoUiState
            .subscribe(
                { state ->
                    Logger.debug("Promo Row Result: $state")
                    // The shown event is tracked on every PromoRowState emission, including
                    // repeats caused by visibility re-emitting the same state.
                    when (state) {
                        is PromotionUiState.PromoRowState -> {
                            Analytics.getInstance().trackPromotionRowShown(state.actionText, state.text)
                            promoRowViewState.promotionState.value = state
                            promoRowViewState.isVisible.value = RowVisibility.Show
                        }

                        PromotionUiState.Empty -> {
                            promoRowViewState.promotionState.value = null
                            promoRowViewState.isVisible.value = RowVisibility.Hide
                        }
                    }
                },
                { error ->
                    Logger.error("Promo Row Error: ${error.message}")
                    // An error ends this subscription, so the row stays hidden until onStart
                    // subscribes again.
                    promoRowViewState.promotionState.value = null
                    promoRowViewState.isVisible.value = RowVisibility.Hide
                },
            )
            .also { addDisposable(it) }
    }

    override fun onStop() {
        super.onStop()
        // Drops the subscriptions added in onStart, so a later onStart does not stack a second
        // set.
        clearAll()
    }

    /**
     * Missing icon URL, text and action text become "". The second icon, the colours and
     * clickability all follow from the action. For example, a Success with action COUPON and null
     * text gives text "" and isClickable true, while any non-Success result gives Empty.
     */
    private fun toUiState(result: PromotionRow, settings: UserSettings): PromotionUiState =
        when (result) {
            is PromotionRow.Success -> {
                val promotion = result.response
                PromotionUiState.PromoRowState(
                    iconUrl = promotion.iconUrl ?: "",
                    icon2 = PromotionIconState.iconFor(promotion.action),
                    text = promotion.text ?: "",
                    action = promotion.action,
                    actionText = promotion.actionText ?: "",
                    textColor = PromotionTextColorState.textColorFor(promotion.action),
                    backgroundColor = PromotionBgColorState.colorFor(promotion.action),
                    isClickable = isSupportedAction(promotion.action),
                    numOfUserCompanies = settings.user?.companyCount ?: 0,
                )
            }

            else -> PromotionUiState.Empty
        }

    /**
     * The click is tracked for every action, including ones that then navigate nowhere.
     */
    fun handlePromoAction(
        promoAction: PromotionRowResponse.Action,
        actionText: String,
        message: String,
        numOfUserCompanies: Int,
    ) {
        Analytics.getInstance().trackPromotionRowClicked(actionText, message)
        when (promoAction) {
            // The two outstanding-balance actions differ only in the flag: false here, true for
            // the company balance.
            PromotionRowResponse.Action.OUTSTANDING_BALANCE ->
                uiNotifier.post(UiNotifier.Navigation.OutstandingBalance(false))

            PromotionRowResponse.Action.COMPANY_OUTSTANDING_BALANCE ->
                uiNotifier.post(UiNotifier.Navigation.OutstandingBalance(true))

            PromotionRowResponse.Action.COUPON -> uiNotifier.post(UiNotifier.Navigation.Coupon)
            PromotionRowResponse.Action.INVITE_FRIENDS -> uiNotifier.post(UiNotifier.Navigation.InviteFriends)
            PromotionRowResponse.Action.BUDGET_DETAILS ->
                uiNotifier.post(UiNotifier.Navigation.BudgetDetails(numOfUserCompanies))

            else -> Unit
        }
    }

    /** Keep in step with [handlePromoAction]: only these actions make the row clickable. */
    private fun isSupportedAction(action: PromotionRowResponse.Action): Boolean = when (action) {
        // The same five actions that handlePromoAction handles, so a row is clickable exactly when
        // a click leads somewhere.
        PromotionRowResponse.Action.OUTSTANDING_BALANCE,
        PromotionRowResponse.Action.COMPANY_OUTSTANDING_BALANCE,
        PromotionRowResponse.Action.COUPON,
        PromotionRowResponse.Action.INVITE_FRIENDS,
        PromotionRowResponse.Action.BUDGET_DETAILS -> true

        else -> false
    }
}
