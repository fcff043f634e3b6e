package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import android.view.View
import androidx.annotation.DrawableRes
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.PromotionRowResponse
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionIconState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.Analytics
import unnamed.Logger
import unnamed.OrderFlowInteractor
import unnamed.OrderRepository
import unnamed.PromotionRow
import unnamed.UiNotifier
import unnamed.UserSessionManager

/**
 * The promotion of the order-flow destination header (PromotionDrawerView): while the promotion
 * row of the pickup's location loads it shows a shimmer, then the promotion's icon and text. The
 * promotion is this tree's promotion row (OrderRepository.getPromotionRow, as the home screen's
 * promotion row fetches it); a click runs the promotion's action as the home row does.
 */
class PromotionDrawerViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserSessionManager,
    private val uiNotifier: UiNotifier,
) : BaseDrawerViewModel() {

    val onPromotionUiMode = SingleTriggerLiveData<PromotionUiMode>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        onPromotionUiMode.postValue(PromotionUiMode.Loading)
        addDisposable(
            Observables.combineLatest(orderFlowInteractor.getPickupLatLng().take(1), userManagementRepository.userSettingsStream().take(1))
                .switchMap { (latLng, settings) ->
                    orderRepository.getPromotionRow(ApplicationSettings.getInstance().userPhone, latLng, settings.user?.getCompanyId(false))
                        .map { row -> Pair(row, settings) }
                }
                .subscribe({ (row, settings) ->
                    // A row without a promotion (Empty, Error) keeps the shimmer's place empty:
                    // only a promotion with an icon of its action is shown.
                    val show = (row as? PromotionRow.Success)?.let { toShow(it.response, settings) }
                    if (show != null) {
                        Analytics.getInstance().trackPromotionRowShown(row.let { it.response.actionText ?: "" }, show.promotionText)
                        onPromotionUiMode.postValue(show)
                    }
                }, { error ->
                    Logger.error("Promotion error: ${error.message}")
                })
        )
    }

    private fun toShow(promotion: PromotionRowResponse, settings: UserSettings): PromotionUiMode.Show? {
        val icon = PromotionIconState.iconFor(promotion.action) ?: return null
        val text = promotion.text ?: ""
        return PromotionUiMode.Show(icon, text) {
            onPromotionClicked(promotion, settings.user?.companyCount ?: 0)
        }
    }

    /** The promotion's action, as the home screen's promotion row runs it; other actions only track the click. */
    private fun onPromotionClicked(promotion: PromotionRowResponse, numOfUserCompanies: Int) {
        Analytics.getInstance().trackPromotionRowClicked(promotion.actionText ?: "", promotion.text ?: "")
        when (promotion.action) {
            PromotionRowResponse.Action.OUTSTANDING_BALANCE -> uiNotifier.post(UiNotifier.Navigation.OutstandingBalance(false))
            PromotionRowResponse.Action.COUPON -> uiNotifier.post(UiNotifier.Navigation.Coupon)
            PromotionRowResponse.Action.INVITE_FRIENDS -> uiNotifier.post(UiNotifier.Navigation.InviteFriends)
            PromotionRowResponse.Action.BUDGET_DETAILS -> uiNotifier.post(UiNotifier.Navigation.BudgetDetails(numOfUserCompanies))
            else -> Unit
        }
    }

    sealed class PromotionUiMode {
        object Loading : PromotionUiMode()

        data class Show(
            @DrawableRes val promotionIcon: Int,
            val promotionText: String,
            val onClick: View.OnClickListener?,
        ) : PromotionUiMode()
    }
}
