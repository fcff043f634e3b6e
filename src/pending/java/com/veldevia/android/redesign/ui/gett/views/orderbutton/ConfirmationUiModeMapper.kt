/*
 * Maps each confirmation UI mode to a stream of confirm-button modes: ERROR yields one Gone,
 * either shimmer mode yields one Shimmer, and CONFIRMATION yields a live stream that recomputes
 * the button whenever any of nine inputs changes. NineCombiner packs the latest values and
 * NineToOrderState turns them into a mode through the view model.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
class ConfirmationUiModeMapper(
    private val model: ConfirmOrderButtonViewModel,
    private val statusFlow: Observable<OrderCreationStatus>
) : Function<ConfirmationUiMode, ObservableSource<out ConfirmOrderUiMode>> {
    override fun apply(it: ConfirmationUiMode): ObservableSource<out ConfirmOrderUiMode> =
        when (it) {
            ConfirmationUiMode.ERROR -> Observable.just(ConfirmOrderUiMode.Gone)
            ConfirmationUiMode.SHIMMER,
            ConfirmationUiMode.SHIMMER_ROAMING -> Observable.just(ConfirmOrderUiMode.Shimmer)

            // combineLatest emits nothing until every source has emitted once; seeding the status
            // flow with Idle and the enabled flag with true keeps those two from holding the
            // button back.
            ConfirmationUiMode.CONFIRMATION -> Observable.combineLatest(
                model.priceRepository().observePrice(),
                model.orderRepository().observeAddresses(),
                statusFlow.startWithItem(OrderCreationStatus.Idle),
                model.userRepository().observeIsEnabled().startWithItem(true),
                model.orderRepository().observeCategoryMedia(),
                model.orderRepository().observeCanOrder(),
                model.orderRepository().observeIsLoading(),
                model.orderRepository().observeIsRoaming(),
                Observables.combineLatest(model.priceRepository().observeChargeState(), model.priceRepository().observeSecondaryChargeState()),
                NineCombiner
            ).map(NineToOrderState(model))
        }
}
