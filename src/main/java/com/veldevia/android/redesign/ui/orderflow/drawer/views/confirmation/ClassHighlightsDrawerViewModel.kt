/*
 * Derives the highlight's UI state from the order flow and handles highlight clicks. Both
 * subscriptions are created in onAttachedToDrawer and registered with addDisposable. Clicks are
 * throttled, paired with the latest order data, tracked in analytics, and then open the
 * price-breakdown bottom sheet. The UI state follows the confirmation mode: loading and error
 * modes give Hidden, and other modes map the selected division's highlight to Visible or Hidden.
 * The result is posted to uiMode for the view.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.text.TextUtils
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.Logger
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator

class ClassHighlightsDrawerViewModel(
        private val orderFlowInteractor: OrderFlowInteractor,
        private val orderFlowNavigator: OrderFlowNavigator
) : BaseDrawerViewModel() {

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        // Because of withLatestFrom, clicks that arrive before the order data has emitted anything
        // are dropped.
        addDisposable(
                onHighlightClicked
                        .throttleOnClick()
                        .withLatestFrom(orderFlowInteractor.getOrderData())
                        .map { it.second }
                        .doOnNext { trackHighlight(it) }
                        .subscribe {
                            // Opens a bottom sheet in the order-confirmation price-breakdown
                            // sub-state.
                            orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                                    5,
                                    bottomSheetParams = OrderFlowNavigator.BottomSheetParams(
                                            GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_PRICE_BREAK_DOWN
                                    )
                            ))
                        })

        addDisposable(orderFlowInteractor
                .getConfirmationUiMode()
                .switchMap {
                    when (it) {
                        OrderEnums.ConfirmationUiMode.ERROR,
                        OrderEnums.ConfirmationUiMode.SHIMMER,
                        OrderEnums.ConfirmationUiMode.SHIMMER_ROAMING -> Observable.just<UiState>(UiState.Hidden)
                        else -> orderFlowInteractor.getSelectedDivision().map { selectedDivision ->
                            val title = selectedDivision.carClass.generalPromoInfo?.highlight
                            // A null or empty highlight gives Hidden. For example, a highlight of
                            // "" is hidden, while "Eco" gives Visible("Eco").
                            if (title != null && !TextUtils.isEmpty(title)) UiState.Visible(title) else UiState.Hidden
                        }
                    }
                }
                .subscribe {
                    Logger.log("classHighlightsUiMode $it")
                    // postValue lets this emission come from any thread, and it is delivered on
                    // the main thread.
                    uiMode.postValue(it)
                })

    }

    private fun trackHighlight(orderData: OrderData) {
        Analytics.getInstance().trackClassHighlightClicked(
                orderData.pickup?.location,
                orderData.origin,
                orderData.destination
        )
    }

    /**
     * This is fed by the view's click listener. As a PublishSubject it keeps no past clicks for
     * later subscribers.
     */
    val onHighlightClicked = PublishSubject.create<Any>()

    /**
     * ClassHighlightsDrawerView observes this while it is attached to the drawer.
     */
    val uiMode = SingleTriggerLiveData<UiState>()

    /**
     * Represent Class Highlights Drawer UI Modes
     */
    sealed class UiState {

        /**
         * The highlight is not shown.
         */
        object Hidden : UiState()

        /**
         * Shows the highlight with the given title.
         */
        data class Visible(
                val title: String
        ) : UiState()
    }
}
