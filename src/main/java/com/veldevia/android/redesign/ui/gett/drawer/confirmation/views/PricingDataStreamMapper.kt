/*
 * Builds, on request, the stream of selected class and pickup address that drives pricing. When
 * the flag is true, five sources are each deduplicated, joined with combineLatest, packed by
 * FiveTupleCombiner and cut to a pair by FiveToPairMapper. When it is false, a source that never
 * emits is returned.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import kotlin.Pair
import unnamed.CarClassSelection
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
class PricingDataStreamMapper(
    private val orderConfirmationViewModel: OrderConfirmationViewModel,
    private val orderFlowFacade: OrderFlowFacade,
    private val userSessionManager: UserSessionManager,
    private val model: PricingDrawerViewModel, // for address-change comparator wiring
) : Function<Boolean, ObservableSource<out Pair<CarClassSelection, GettAddressData>>> {

    override fun apply(
        t: Boolean,
    ): ObservableSource<out Pair<CarClassSelection, GettAddressData>> = when (t) {
        // combineLatest emits nothing until each of the five sources has emitted at least once.
        // After that it emits on any change, so a missing timestamp or settings value holds back
        // the first pair. Settings are reduced to an integer before deduplication, so changes to
        // other settings start no new pair.
        true -> Observable.combineLatest(
            orderConfirmationViewModel
                .observeSelectedClassData()
                .distinctUntilChanged(PricingDataComparator), // distinct by pricing-relevant fields
            orderFlowFacade.getPickupDataFlow()
                .distinctUntilChanged(AddressChangeComparator(model)),
            orderFlowFacade.getMergedAddressesFlow()
                .distinctUntilChanged(AddressListComparator),
            orderFlowFacade.getDistinctTimestampFlow(),
            userSessionManager.userSettingsStream()
                .map(ToSettingsIntMapper)
                .distinctUntilChanged(),
            FiveTupleCombiner,
        ).map(FiveToPairMapper)

        // When the flag is false, Observable.never() is returned and none of the flows above are touched.
        false -> Observable.never()
    }

}
