/*
 * Picks the stream that drives the confirm order button for each ConfirmationUiMode. Error hides
 * the button, and the shimmer variants emit a placeholder once. Confirmation combines live time,
 * order, address, status and flow streams, then passes the result through NineTupleMapper,
 * TenTupleMapper and ConfirmationStateMapper to get a UI mode.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Gone
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Shimmer

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom

import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Selector function that chooses the appropriate UI stream based on ConfirmationUiMode.
 */
class ConfirmationStreamSelector(
    private val vm: ConfirmOrderButtonViewModel,
    private val statusSubject: Observable<OrderStatus>
) : Function<ConfirmationUiMode, ObservableSource<out ConfirmOrderUiMode>> {

    override fun apply(
        uiMode: ConfirmationUiMode
    ): ObservableSource<out ConfirmOrderUiMode> {
        return when (uiMode) {
            // Emits Gone once and then completes.
            ConfirmationUiMode.ERROR -> Observable.just(Gone)

            ConfirmationUiMode.SHIMMER -> Observable.just(Shimmer)

            ConfirmationUiMode.CONFIRMATION -> {
                // combineLatest emits only after all nine sources have emitted, then again on each
                // change. The status stream starts with NoneStatus so the first mode is not held
                // back until a status arrives. Flow states are reduced to the additional-fields
                // flag, and repeats are dropped. withLatestFrom attaches the newest user settings
                // without letting a settings change trigger an emission. It drops any combined
                // items that arrive before settings have emitted.
                Observable.combineLatest(
                    vm.getOrderDataInteractor().getCurrentTime(),
                    vm.getAddressManagerState().orderData,
                    statusSubject.startWithItem(OrderStatus.NoneStatus),
                    vm.getAddressManagerState().isCardPayment,
                    vm.getAddressManagerState().bookingState,
                    vm.getAddressManagerState().isFlightInfoRequired,
                    vm.getAddressManagerState().isNoteVisible,
                    vm.getAddressManagerState().isOrderPossible,
                    Observables.combineLatest(
                        vm.getOrderDataInteractor().getPickupAddress(),
                        vm.getOrderDataInteractor().getDestinationAddress(),
                        vm.getGettFlow().stateStream
                            .map(ActiveStateFilter)
                            .distinctUntilChanged()
                    ),
                    NineTupleMapper
                )
                    .withLatestFrom(vm.getUserManagementRepository().userSettings)
                    .map(TenTupleMapper)
                    .map(ConfirmationStateMapper(vm))
            }

            // Any other shimmer variant shows the same placeholder.
            else -> Observable.just(Shimmer)
        }
    }
}
