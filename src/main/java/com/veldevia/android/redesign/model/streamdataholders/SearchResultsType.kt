package com.veldevia.android.redesign.model.streamdataholders

import com.veldevia.android.legacy.api.ApiException
import unnamed.GeocodeListHolder

/**
 * Outcome of one address search source. A plain SearchResultsType (no results to tell) is treated
 * like EmptyView by the readers.
 */
open class SearchResultsType : unnamed.ApiError() {

    private var attachedApiException: ApiException? = null
    private var httpStatus: Int = 0

    /** The server error that came with this answer (type adapters attach it to an EmptyList). */
    fun setApiException(apiException: ApiException?) {
        attachedApiException = apiException
    }

    fun getApiException(): ApiException? = attachedApiException

    /** The HTTP status of the answer this result was parsed from. */
    fun setStatusCode(statusCode: Int) {
        httpStatus = statusCode
    }

    fun getStatusCode(): Int = httpStatus

    /** The error part of this answer: a result carries its own status and exception. */
    fun getApiError(): SearchResultsType = this

    /** The source answered with places. */
    data class FilledList(val holder: GeocodeListHolder) : SearchResultsType() {
        val response: GeocodeListHolder
            get() = holder

        val geocodeListHolder: GeocodeListHolder
            get() = holder
    }

    /** The source answered, without places. */
    data class EmptyList(val holder: GeocodeListHolder) : SearchResultsType() {
        val response: GeocodeListHolder
            get() = holder

        val geocodeListHolder: GeocodeListHolder
            get() = holder
    }

    /** Nothing to show from this source, not even a "no results" header. */
    object EmptyView : SearchResultsType()
}
