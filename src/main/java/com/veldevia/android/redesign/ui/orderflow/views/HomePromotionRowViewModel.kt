/*
 * Shows a promotion row on the home screen only while the order flow is in a search sub-state and
 * the home UI is in promotion-row mode. It takes the first geocoded pickup position, asks the
 * repository for a promotion there and turns the result into an empty or filled row state. Roaming
 * and roaming-refresh triggers run that lookup again. A second chain combines size reports from
 * the view with the UI mode to give the search drawer a promotion height. onResume subscribes the
 * promotion stream into LiveData for the view, and onStart copies the drawer's content size into
 * another LiveData.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import io.reactivex.rxjava3.core.Observable
import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.model.PromotionRowResponse.Action
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.Logger
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.GeocodeData
import unnamed.PromotionRow as PromotionRowResult
import unnamed.SearchDrawerNavigator
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject

@SuppressLint("CheckResult")
class HomePromotionRowViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
    private val orderRepository: OrderRepository,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val userManagementRepository: UserManagementRepository
) : BaseCustomViewModel() {

    private val promotionRowState = MutableLiveData<PromotionRowState>()
    private val promoContentSize = MutableLiveData<Int>()
    /**
     * Holds the last actual size and the height given to the drawer. It starts at 0/0, so
     * withLatestFrom below always has a value and the drawer gets 0 as soon as init subscribes.
     */
    private val viewSizeParams = BehaviorSubject.createDefault(ViewSizeParams(0, 0))
    /**
     * Size reports pushed by the view through getViewSizeSubject; the size chain does nothing
     * until the view emits here.
     */
    private val viewSizeSubject = PublishSubject.create<OnViewSizeParams>()
    /**
     * combineLatest waits for one value from each source, and startWithItem(Unit) lets the first
     * lookup run without a roaming trigger. Each later trigger or mode change re-runs the
     * switchMap and drops any lookup still in flight.
     */
    val promotionStream = Observables.combineLatest(
        orderFlowNavigator.getOrderStates()
            .map { it.hasSearchSubState }
            .distinctUntilChanged(),
        orderFlowInteractor.getHomeScreenUiMode().map { it.isPromotionRawMode() },
        Observable.merge(
            orderFlowNavigator.getRoamingTrigger(),
            orderFlowNavigator.getRoamingRefreshTrigger()
        )
            .startWithItem(Unit)
    )
        .switchMap { (isSearchSubState, isPromotionRawMode) ->
            when {
                isSearchSubState && isPromotionRawMode -> {
                    // take(1) uses only the first resolved pickup, so a pickup moved later causes
                    // no new fetch until the outer switchMap runs again.
                    orderFlowUserState.getPickupData()
                        .filter { it is GeocodeData.Data }
                        .map { (it as GeocodeData.Data).geocode.latLng }
                        .take(1)
                        .switchMap { latLng ->
                            fetchPromotion(latLng)
                        }
                }

                else -> Observable.just<PromotionRowState>(PromotionRowState.EmptyState)
            }
        }

    init {
        viewSizeParams
            .map {
                it.futureSize
            }
            .subscribe {
                Logger.debug("onPromoHeightChanged $it")
                orderFlowSearchDrawerNavigator.setPromotionHeight(it)
            }
        orderFlowInteractor.getHomeScreenUiMode()
            .map {
                // Room for the promotion is also kept in blocked and shimmer modes, not just
                // promotion-row mode.
                it.isPromotionRawMode() ||
                    it == OrderEnums.HomeScreenUiMode.HOME_SCREEN_BLOCKED ||
                    it == OrderEnums.HomeScreenUiMode.SHIMMER
            }
            .let { shouldShowPromotion ->
                Observables.combineLatest(
                    viewSizeSubject,
                    shouldShowPromotion
                )
                    .withLatestFrom(viewSizeParams) { (size, shouldShowPromotion), futureSize ->
                        Triple(size, futureSize, shouldShowPromotion)
                    }
                    .subscribe { (size, futureSize, shouldShowPromotion) ->
                        val updatedFutureSize = when {
                            // An actual measurement replaces the promised height, for example a
                            // report of (120, actual) makes futureSize 120.
                            shouldShowPromotion && size.isActualSize -> size.actualSize
                            // A non-actual report keeps the earlier promised height: with
                            // futureSize 80, a report of (120, not actual) stores (120, 80), so
                            // the drawer height stays 80.
                            shouldShowPromotion && !size.isActualSize -> futureSize.futureSize
                            else -> size.actualSize
                        }

                        // This writes back into viewSizeParams, which is only sampled here. Its
                        // futureSize drives setPromotionHeight above.
                        viewSizeParams.onNext(
                            ViewSizeParams(size.actualSize, updatedFutureSize)
                        )
                    }
            }
    }

    /**
     * Error and Empty both become EmptyState, and null text fields become empty strings. A filled
     * row is held until the interactor allows home screen animation, while an empty state passes
     * on every emission of that stream. A newer result drops the one still waiting.
     */
    private fun fetchPromotion(latLng: LatLng): Observable<PromotionRowState> {
        return orderRepository
            .getPromotionRow(ApplicationSettings.getInstance().userPhone, latLng, null)
            .map { promoResponseData ->
                when (promoResponseData) {
                    is PromotionRowResult.Error,
                    is PromotionRowResult.Empty -> {
                        PromotionRowState.EmptyState
                    }

                    is PromotionRowResult.Success -> {
                        val response = promoResponseData.response
                        PromotionRowState.RowState(
                            iconUrl = response.iconUrl ?: "",
                            text = response.text ?: "",
                            action = response.action,
                            actionText = response.actionText ?: "",
                            textColor = response.textColor ?: "",
                            backgroundColor = response.backgroundColor ?: "",
                            isClickable = true
                        )
                    }
                }
            }
            .switchMap { promotionRowState ->
                orderFlowInteractor.getHomeScreenAnimationAllowed()
                    .filter { isHomeScreenAllowedAnimation ->
                        isHomeScreenAllowedAnimation || promotionRowState is PromotionRowState.EmptyState
                    }.map { promotionRowState }
            }
    }

    override fun onStart() {
        super.onStart()
        // Mirrors the drawer's content size; postValue lets this emit from any thread.
        addDisposable(orderFlowSearchDrawerNavigator.getContentSizeStream().subscribe { contentSize ->
            promoContentSize.postValue(contentSize.size)
        })
    }

    override fun onResume() {
        super.onResume()
        // Subscribed on every onResume. An error posts EmptyState and ends this subscription, so
        // the row stays empty until the next onResume.
        val disposable = promotionStream
            .subscribe({
                Logger.debug("Promo Row Result: $it")
                if (it is PromotionRowState.RowState) {
                    // Tracked for every RowState emission, including repeats after roaming
                    // triggers.
                    Analytics.getInstance().trackPromotionRowShown(it.actionText, it.text)
                }
                promotionRowState.postValue(it)
            }, { error ->
                Logger.error("Promo Row Error: ${error.message}")
                promotionRowState.postValue(PromotionRowState.EmptyState)
            })
        addDisposable(disposable)
    }

    /**
     * actionText and message are used only for analytics; any action other than the four below
     * does nothing after tracking.
     */
    fun handlePromoAction(promoAction: Action, actionText: String, message: String) {
        Analytics.getInstance().trackPromotionRowClicked(actionText, message)
        when (promoAction) {
            Action.OUTSTANDING_BALANCE -> {
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.ScreenTrigger.OutstandingBalance(false)
                )
            }

            Action.COUPON -> {
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.Destination.Coupon
                )
            }

            Action.BUDGET_DETAILS -> {
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.Destination.BudgetDetails
                )
            }

            Action.INVITE_FRIENDS -> {
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.Destination.InviteFriends
                )
            }

            else -> {}
        }
    }

    fun getPromoContentSize() = promoContentSize

    fun getViewSizeSubject() = viewSizeSubject

    fun getPromotionRowState() = promotionRowState

    /**
     * EmptyState means no row is shown; RowState carries display strings that are never null.
     */
    sealed class PromotionRowState {
        object EmptyState : PromotionRowState()

        data class RowState(
            val iconUrl: String,
            val text: String,
            val action: Action,
            val actionText: String,
            val textColor: String,
            val backgroundColor: String,
            val isClickable: Boolean
        ) : PromotionRowState()
    }

    /**
     * futureSize is the height passed to setPromotionHeight.
     */
    data class ViewSizeParams(
        val actualSize: Int,
        val futureSize: Int
    )

    /**
     * isActualSize decides whether actualSize replaces the promised height while the promotion is
     * shown.
     */
    data class OnViewSizeParams(
        val actualSize: Int,
        val isActualSize: Boolean
    )
}
