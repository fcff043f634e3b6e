package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eleven
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import unnamed.AggregatedRequest
import unnamed.AggregatedRequestContext
import unnamed.AggregatedRequestParams
import unnamed.CategorySelection
import unnamed.ClassStateAndTriggerData
import io.reactivex.rxjava3.functions.Function as Function3
import unnamed.UserPaymentMethodData

/**
 * Combines eleven inputs into request parameters. The destructuring below is positional, so the
 * order of Eleven's type arguments fixes each value's meaning.
 */
object AggregatedRequestBuilder : Function3<Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassStateAndTriggerData, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>, AggregatedRequestParams> {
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

        // Stops are filtered once, so the context and the request see the same stop list. Dropoff
        // is optional, so its geocode may be null.
        val eligibleStops = classStateAndTriggerData.classStateData.filterStops(stopPoints)
        // isEnabled must be non-null by now; the !! throws NullPointerException otherwise.
        val order = AggregatedRequestContext(
            pickupAddress.geocode,
            dropoffData.optionalAddress?.geocode,
            eligibleStops.map { it.geocode },
            userSettings.user,
            userSettings.sessionCountryCode,
            categorySelection.categoryId,
            userPaymentMethodData.paymentMethod.id,
            serverTimeInSeconds,
            isEnabled!!
        )

        val aggregatedRequest = AggregatedRequest.fromGeocodes(
            pickupAddress.geocode,
            dropoffData.optionalAddress?.geocode,
            eligibleStops,
            userSettings.sessionCountryCode,
            userSettings,
            userPaymentMethodData,
            categorySelection.categoryId,
            serverTimeInSeconds,
            classStateAndTriggerData.classStateData.selectedClasses,
            forceFare,
            classStateAndTriggerData.classStateData.classesForPayment(userPaymentMethodData)
        )

        // serviceBarItem must be non-null here; a null throws NullPointerException instead of
        // building params.
        return AggregatedRequestParams(
            order = order,
            aggregatedRequest = aggregatedRequest,
            serviceBarItem = serviceBarItem!!
        )
    }
}
