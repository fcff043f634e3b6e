/*
 * Controls the entrance bottom sheet on the search and confirmation steps of the order flow. An
 * open trigger shows the sheet only when the current order state is search or has a confirmation
 * substate. A done click is combined with the latest pickup data, category media, order state and
 * open trigger; the typed entrance, stripped of the media prefix, is written into the pickup
 * geocode and reported to analytics. The sheet is then hidden, the pickup is dispatched as an
 * update, and the keyboard and sheet are closed. Both subscriptions are made in onStart.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.EntranceSheetData as EntranceData
import unnamed.Logger
import unnamed.ObservableUtils
import unnamed.OrderAction
import unnamed.dispatch
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.GeocodeData

class SearchScreenEntranceBottomSheetViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderDataInteractor: OrderDataInteractor
) : BaseEntranceBottomSheetViewModel(orderFlowInteractor.gettFlow) {


    /**
     * Result of a done click: the pickup, possibly carrying a new entrance, and the order state it
     * was saved in.
     */
    data class SavedPickup(
        var pickupAddress: GeocodeData,
        val state: OrderStates
    )

    /**
     * Flattened form of the nested pairs built in onStart.
     */
    private data class DoneClickData(
        val pickupAddress: GeocodeData,
        val data: EntranceData,
        val entrance: String,
        val media: CategoryMedia,
        val state: OrderStates
    )


    override fun onStart() {
        super.onStart()
        addDisposable(
            ObservableUtils.withLatestFrom(
                orderFlowNavigator.getOpenScreenTriggers()
                    .filter { it is OrderFlowNavigator.ScreenTrigger.EntranceBottomSheetScreen },
                orderFlowNavigator.getOrderStates()
            ).filter {
                // Triggers arriving in any other state are dropped, so the sheet stays hidden.
                it.second.isSearchState() || it.second.hasConfirmationSubState
            }.map {
                BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow(
                    (it.first as OrderFlowNavigator.ScreenTrigger.EntranceBottomSheetScreen).data,
                    true
                )
            }.subscribe {
                refreshUI(it)
            }
        )

        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    ObservableUtils.withLatestFrom(
                        ObservableUtils.withLatestFrom(
                            btnDoneClicks,
                            orderFlowUserState.getPickupData()
                        ),
                        orderFlowInteractor.getCategoryMedia()
                    ),
                    orderFlowNavigator.getOrderStates()
                ),
                orderFlowNavigator.getOpenScreenTriggers()
                    .filter { it is OrderFlowNavigator.ScreenTrigger.EntranceBottomSheetScreen }
            ).map {
                // The nesting is (((done click, pickup), media), state), trigger; this takes the
                // (click, pickup) pair, whose first value is the entrance text.
                val pickupViewModel = it.first.first.first
                DoneClickData(
                    pickupAddress = pickupViewModel.second,
                    data = (it.second as OrderFlowNavigator.ScreenTrigger.EntranceBottomSheetScreen).data,
                    entrance = pickupViewModel.first,
                    media = it.first.first.second,
                    state = it.first.second
                )
            }.map {
                // Strip the media's prefix text from the typed entrance
                val entrance = it.entrance.replace(it.media.entranceTexts.prefix, "")
                (it.pickupAddress as? GeocodeData.Data)?.geocode?.let { geocode ->
                    geocode.setEntrance(
                        entrance.takeIf { e ->
                            e.isNotEmpty() && !e.isBlank()
                        })
                    // Confirmation is checked first, so a state that also counts as search reports
                    // only the confirmation event; a blank entrance is stored as null but is still
                    // reported as the stripped text.
                    if (it.state.hasConfirmationSubState) {
                        Analytics.getInstance().sendEntranceSavedOnConfirmation(
                            entrance
                        )
                    } else if (it.state.isSearchState()) {
                        Analytics.getInstance().sendEntranceSavedOnSearch(
                            entrance
                        )
                    }
                }
                // When the pickup is not GeocodeData.Data or has no geocode, nothing is set or
                // tracked, but the pickup is still passed on.
                SavedPickup(
                    pickupAddress = it.pickupAddress,
                    state = it.state
                )
            }.subscribe {
                Logger.log("btnDoneClicked in entrance popup  $it")
                entrancePopUpState.postValue(
                    BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpHide(
                        true,
                        it.state.hasConfirmationSubState
                    )
                )
                // The dispatched pickup is the same object whose geocode entrance was set above.
                orderDataInteractor.dispatch(OrderAction.UpdatePickup(it.pickupAddress))
                orderFlowNavigator.hideKeyboard()
                orderFlowNavigator.closeEntranceBottomSheet()


            }
        )
    }

    private fun refreshUI(it: BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow) {
        Logger.log("inside refreshUI")
        entrancePopUpState.postValue(
            it
        )
    }


}
