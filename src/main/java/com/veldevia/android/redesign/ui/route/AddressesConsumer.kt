/*
 * Rx consumer that ignores the address quadruple it receives and reports, through the shared
 * analytics tracker instance, that the edit-route screen appeared, once for each emission.
 */
package com.veldevia.android.redesign.ui.route

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.EditRouteMedia

object AddressesConsumer :
    Consumer<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, EditRouteMedia>> {
    override fun accept(it: Quadruple<GettAddressData, GettAddressData, List<GettAddress>, EditRouteMedia>) {
        AnalyticsEventTracker.getInstance().trackEditRouteScreenAppears()
    }
}
