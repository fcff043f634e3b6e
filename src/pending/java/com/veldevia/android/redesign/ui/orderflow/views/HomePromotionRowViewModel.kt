package com.veldevia.android.redesign.ui.orderflow.views

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.model.PromotionRowResponse.Action
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.google.android.gms.maps.model.LatLng
import io.reactivex.subjects.PublishSubject
import unnamed.Analytics
import unnamed.Logger
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.PickupData
import unnamed.PromotionRowResult
import unnamed.SearchDrawerNavigator
import unnamed.UserManagementRepository
import unnamed.it2
import unnamed.iu2
import unnamed.jn
import unnamed.ju2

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
    private val viewSizeParams = jn.O0(ViewSizeParams(0, 0))
    private val viewSizeSubject = PublishSubject.create<OnViewSizeParams>()
    val promotionStream = iu2.b(
        orderFlowNavigator.getOrderStates()
            .Q { it.hasSearchSubState() }
            .x(),
        orderFlowInteractor.getHomeScreenUiMode().Q { it.isPromotionRawMode() },
        it2.R(
            orderFlowNavigator.getRoamingTrigger(),
            orderFlowNavigator.getRoamingRefreshTrigger()
        )
            .l0(Unit)
    )
        .t0 { (isSearchSubState, isPromotionRawMode) ->
            when {
                // A promotion is fetched only when both flags are true. Any other combination
                // resets the row to Empty.
                isSearchSubState && isPromotionRawMode -> {
                    // Only a Selected pickup has an address. The cast in the next step depends on
                    // the Selected check before it.
                    orderFlowUserState.getPickupStream()
                        .I { it is PickupData.Selected }
                        .Q { (it as PickupData.Selected).address.latLng }
                        .v0(1)
                        .t0 { latLng ->
                            fetchPromotion(latLng)
                        }
                }

                else -> it2.P(PromotionRowState.Empty)
            }
        }

    init {
        viewSizeParams
            .Q {
                it.futureSize
            }
            .n0 {
                Logger.debug("onPromoHeightChanged $it")
                // The search drawer gets the future size, not the actual size.
                orderFlowSearchDrawerNavigator.setPromotionHeight(it)
            }
        orderFlowInteractor.getHomeScreenUiMode()
            .Q {
                it.isPromotionRawMode() ||
                    it == OrderEnums.HomeScreenUiMode.HOME_SCREEN_BLOCKED ||
                    it == OrderEnums.HomeScreenUiMode.SHIMMER
            }
            .let { shouldShowPromotion ->
                ju2.b(
                    viewSizeSubject,
                    viewSizeParams,
                    shouldShowPromotion
                )
                    .n0 { (size, futureSize, shouldShowPromotion) ->
                        val updatedFutureSize = when {
                            // While the promotion is shown and the size is actual, the future size
                            // follows it.
                            shouldShowPromotion && size.isActualSize -> size.actualSize
                            // While the promotion is shown but the size is only an estimate, the
                            // previous future size is kept. For example, (actualSize 120,
                            // isActualSize false) with a previous future size of 80 gives
                            // ViewSizeParams(120, 80).
                            shouldShowPromotion && !size.isActualSize -> futureSize.futureSize
                            else -> size.actualSize
                        }

                        // This writes back into viewSizeParams, which is also an input here. Its
                        // futureSize drives setPromotionHeight above.
                        viewSizeParams.b(
                            ViewSizeParams(size.actualSize, updatedFutureSize)
                        )
                    }
            }
    }

    /**
     * The last condition lets Empty through whatever the animation flag is. A Row needs
     * getHomeScreenAnimationAllowed to be true.
     */
    private fun fetchPromotion(latLng: LatLng): it2<PromotionRowState> {
        return orderRepository
            .getPromotionRow(ApplicationSettings.getInstance().userPhone, latLng)
            .Q { promoResponseData ->
                when (promoResponseData) {
                    is PromotionRowResult.Error,
                    is PromotionRowResult.Empty -> {
                        // Errors and empty results both clear the row, so a previous promotion is
                        // not kept.
                        PromotionRowState.Empty
                    }

                    is PromotionRowResult.Success -> {
                        val response = promoResponseData.data
                        // Missing text, color and icon fields become empty strings. Every Row
                        // built here is clickable.
                        PromotionRowState.Row(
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
            .t0 { promotionRowState ->
                orderFlowInteractor.getHomeScreenAnimationAllowed()
                    .I { isHomeScreenAllowedAnimation ->
                        isHomeScreenAllowedAnimation || promotionRowState is PromotionRowState.Empty
                    }.Q { promotionRowState }
            }
    }

    override fun subscribeSearchDrawer() {
        super.subscribeSearchDrawer()
        addDisposable(orderFlowSearchDrawerNavigator.getContentSizeStream().n0 { contentSize ->
            promoContentSize.postValue(contentSize.size)
        })
    }

    override fun subscribePromotionStream() {
        super.subscribePromotionStream()
        val disposable = promotionStream
            .o0({
                Logger.debug("Promo Row Result: $it")
                // Only a real Row counts as shown for analytics.
                if (it is PromotionRowState.Row) {
                    Analytics.getInstance().trackPromotionRowShown(it.actionText, it.text)
                }
                promotionRowState.postValue(it)
            }, { error ->
                Logger.error("Promo Row Error: ${error.message}")
                // A stream error posts Empty, so observers are not left on a stale row.
                promotionRowState.postValue(PromotionRowState.Empty)
            })
        addStreamDisposable(disposable)
    }

    fun handlePromoAction(promoAction: Action, actionText: String, message: String) {
        // The click is tracked before navigation, even for actions that fall into the empty else
        // branch.
        Analytics.getInstance().trackPromotionRowClicked(actionText, message)
        when (promoAction) {
            Action.OUTSTANDING_BALANCE -> {
                orderFlowNavigator.navigateTo(
                    OrderFlowNavigator.Destination.OutstandingBalance(
                        isPromotionClicked = false
                    )
                )
            }

            Action.COUPON -> {
                orderFlowNavigator.navigateTo(
                    OrderFlowNavigator.Destination.Coupon
                )
            }

            Action.BUDGET_DETAILS -> {
                orderFlowNavigator.navigateTo(
                    OrderFlowNavigator.Destination.BudgetDetails
                )
            }

            Action.INVITE_FRIENDS -> {
                orderFlowNavigator.navigateTo(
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
     * Empty means no row should be displayed. Row carries the display values with nulls already
     * replaced by "".
     */
    sealed class PromotionRowState {
        object Empty : PromotionRowState()

        data class Row(
            val iconUrl: String,
            val text: String,
            val action: Action,
            val actionText: String,
            val textColor: String,
            val backgroundColor: String,
            val isClickable: Boolean
        ) : PromotionRowState()
    }

    data class ViewSizeParams(
        val actualSize: Int,
        val futureSize: Int
    )

    /**
     * isActualSize false marks actualSize as an estimate, so the stored futureSize is kept while
     * the promotion is shown.
     */
    data class OnViewSizeParams(
        val actualSize: Int,
        val isActualSize: Boolean
    )
}
