/*
 * Function6 combiner, as used with RxJava combineLatest or zip, that packs six stream values into
 * one Sixth whose type matches HomeScreenUiModeMapper's input.
 */
package unnamed

import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function6

/**
 * Combines six inputs into a [Sixth].
 */
object SixCombiner : Function6<TransportState, LocationAddressesState, LocationProvider.LocationStatus,
    GettAddressData, Boolean, Boolean, Sixth<TransportState, LocationAddressesState,
        LocationProvider.LocationStatus, GettAddressData, Boolean, Boolean>> {

    /**
     * Arguments go into the Sixth in parameter order, so t5 and t6 must be the blocked flag and
     * the loading-chain flag, in that order.
     */
    override fun apply(
        t1: TransportState,
        t2: LocationAddressesState,
        t3: LocationProvider.LocationStatus,
        t4: GettAddressData,
        t5: Boolean,
        t6: Boolean
    ): Sixth<TransportState, LocationAddressesState, LocationProvider.LocationStatus, GettAddressData, Boolean, Boolean> =
        Sixth(t1, t2, t3, t4, t5, t6)
}
