package com.veldevia.android.legacy.fragments.pickup.usecases

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.settings.ApplicationSettings
import java.text.MessageFormat
import unnamed.ApiCall
import unnamed.ApiResponseParser
import unnamed.AvailableDivisions
import unnamed.DivisionAvailabilityParser
import unnamed.DivisionAvailabilityResponse
import unnamed.RequestInfo
import unnamed.ResultHolder
import unnamed.ServerApi

/**
 * The gett-together available-divisions call (AvailableDivisionsGettTogheterUseCaseImpl): the
 * division availability answer at the location and time (the server path the old IServerApi
 * getDivisionAvailability asks, under the signed-in phone), read with the car-class parser. The
 * answer carries no filtered list and no promo class (nothing here sends them): the filtered list
 * stays empty (the picker then shows all divisions) and both promo ids 0. userId and token are
 * those of the request; the path names the user by phone, as the other legacy calls do.
 */
fun ServerApi.getAvailableDivisions(userId: String?, location: LatLng?, timestamp: Long?, token: String?): ApiCall<AvailableDivisions> =
    ApiCall {
        val at = requireNotNull(location) { "no location" }
        val url = MessageFormat.format(
            "server/2_9/phone/{0}/divisions_availability?lat={1}&lon={2}&at={3}",
            ApplicationSettings.getInstance().userPhone, at.latitude.toString(), at.longitude.toString(),
            (timestamp ?: System.currentTimeMillis()).toString()
        )
        val answer: ResultHolder<DivisionAvailabilityResponse> =
            ApiResponseParser.executeWithDefaultTimeout(RequestInfo(url, 1, null), DivisionAvailabilityParser(), true)
        val result = ResultHolder<AvailableDivisions>()
        result.statusCode = answer.statusCode
        result.error = answer.error
        answer.data?.let { result.data = AvailableDivisions(it.carClasses, emptyList(), 0, 0) }
        result
    }
