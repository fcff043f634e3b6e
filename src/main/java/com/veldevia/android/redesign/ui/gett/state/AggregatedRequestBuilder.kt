/*
 * Turns one combined snapshot of eleven stream values into the parameters for an aggregated
 * request, as an RxJava Function meant for a map step after those values are combined. The same
 * pickup, dropoff, filtered stops, country code, category and server time feed two objects: an
 * AggregatedRequestContext and an AggregatedRequest. Both are wrapped, with the service bar item,
 * in one AggregatedRequestParams.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eleven
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import unnamed.AggregatedRequest
import unnamed.AggregatedRequestContext
import unnamed.AggregatedRequestParams
import unnamed.CategorySelection
import unnamed.ClassStateAndTriggerData
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object AggregatedRequestBuilder : Function<Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassStateAndTriggerData, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>, AggregatedRequestParams> {
    override fun apply(t: Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassStateAndTriggerData, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>): AggregatedRequestParams {
        val (
            pickupAddress,
            dropoffData,
            serverTimeInSeconds,
            stopPoints,
            classStateAndTriggerData,
            categorySelection,
            isEnabled,
            userSettings,
            userPaymentMethodData,
            forceFare,
            serviceBarItem
        ) = t

        // Stops are filtered by the current class state first. The filtered list feeds both
        // objects, as geocodes in the context and as addresses in the request, so the two agree on
        // which stops count.
        val eligibleStops = classStateAndTriggerData.classStateData.filterStopPoints(stopPoints)
        // The selected class of the current class state, when there is one: its uuid and payment
        // go with the request.
        val selectedClass = (classStateAndTriggerData.classStateData as? OrderState.Data)?.selectedClass
        // orEmpty() replaces a null country code, so both constructors get a non-null String.
        val countryCode = userSettings.getCountryCode().orEmpty()
        // The card id is looked up only when a selected class exists; otherwise null is passed.
        // The dropoff geocode is null when the dropoff data has no address. The enabled flag must
        // not be null here, or `!!` throws.
        val order = AggregatedRequestContext(
            pickupAddress.geocode,
            dropoffData.addressOrNull?.geocode,
            eligibleStops.map { it.geocode },
            userSettings.user,
            countryCode,
            categorySelection.categoryId,
            selectedClass?.let { OrderData.creditCardIdOf(userPaymentMethodData, it.paymentMethod, it.isBusiness) },
            serverTimeInSeconds,
            isEnabled!!
        )

        // The category id goes in as a String here but unconverted in the context above. The car
        // class uuid is null when no class is selected.
        val aggregatedRequest = AggregatedRequest.fromGeocodes(
            pickupAddress.geocode,
            dropoffData.addressOrNull?.geocode,
            eligibleStops,
            countryCode,
            userSettings,
            userPaymentMethodData,
            categorySelection.categoryId.toString(),
            serverTimeInSeconds,
            selectedClass?.carClass?.uuid,
            // The account switcher's business flag: company and employee ids go with a business request.
            forceFare,
            classStateAndTriggerData.classStateData.getPaymentMethodLabel(userPaymentMethodData)
        )

        // serviceBarItem must be non-null by now: otherwise `!!` throws a NullPointerException and
        // the stream ends in an error.
        return AggregatedRequestParams(
            order = order,
            aggregatedRequest = aggregatedRequest,
            serviceBarItem = serviceBarItem!!
        )
    }
}
