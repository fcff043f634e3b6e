/*
 * Maps a geocode search response, read through its status and results keys, onto
 * SearchResultsType, using GeocodeSearchParser for a non-empty OK result. Failures become empty
 * lists whose status code and ApiException are stored through getApiError(): 666 for over query
 * limit, 500 for no result, 501 after a JSONException. searchConfiguration has no initial value
 * and must be assigned before a successful response is parsed.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject
import unnamed.GeocodeListHolder
import unnamed.GeocodeSearchParser
import unnamed.Logger
import unnamed.NetworkDemandConstants

@StabilityInferred(parameters = 0)
class GeocodeSearchTypeAdapter : JsonDeserializer<SearchResultsType> {

    /**
     * Read only when a non-empty OK response is parsed. If it is unassigned then,
     * UninitializedPropertyAccessException escapes, since only JSONException is caught.
     */
    lateinit var searchConfiguration: SearchConfiguration

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SearchResultsType {
        val jsonString = json.toString()
        try {
            Logger.log(
                NetworkDemandConstants.networkDemandType,
                "parsing by  GeocodeSearchTypeAdapter"
            )
            // Built inside the try, so a body that is not a JSON object returns the 501 result
            // instead of throwing.
            val jsonObject = JSONObject(jsonString)

            if (jsonObject.has(STATUS_KEY)) {
                // If results is absent, getJSONArray throws and the call ends in the 501 result.
                val jsonArray = jsonObject.getJSONArray(RESULTS_KEY)
                // The match ignores case. For example, {"status":"OK","results":[]} fails the
                // length check and ends with code 500.
                if (OK_RESPONSE.equals(jsonObject.getString(STATUS_KEY), ignoreCase = true) &&
                    jsonArray != null && jsonArray.length() > 0
                ) {
                    val geocodes = GeocodeSearchParser(searchConfiguration).parse(jsonObject) as ArrayList<Geocode>
                    val geocodeListHolder = GeocodeListHolder(geocodes)
                    return SearchResultsType.FilledList(geocodeListHolder)
                }

                val geocodes = ArrayList<Geocode>()
                val geocodeListHolder = GeocodeListHolder(geocodes)
                val response = SearchResultsType.EmptyList(geocodeListHolder)
                if (OVER_QUERY_LIMIT.equals(
                        jsonObject.getString(STATUS_KEY),
                        ignoreCase = true
                    )
                ) {
                    // The status code and exception are set on the object returned by getApiError,
                    // not on the response itself.
                    response.getApiError().setStatusCode(200)
                    response.getApiError().setApiException(ApiException(666, "over query limit", null))
                    return response
                }

                response.getApiError().setStatusCode(200)
                response.getApiError().setApiException(ApiException(500, "no result", null))
                return response
            }

        } catch (e: JSONException) {
            val geocodes = ArrayList<Geocode>()
            val geocodeListHolder = GeocodeListHolder(geocodes)
            val response = SearchResultsType.EmptyList(geocodeListHolder)
            Logger.reportError(
                "error while parsing within type adapter : GeocodeSearchTypeAdapter",
                "for json " + jsonString + " , json error: " + e.message
            )
            val errorMessage: String = GettApplication.getAppContext().getString(
                R.string.general_pop_up_dialog_body_error
            )
            // This path sets no status code, unlike the 666 and 500 results.
            response.getApiError().setApiException(ApiException(501, errorMessage, null))
            return response
        }

        // Reached only when the status key is missing. The empty list then carries no
        // ApiException.
        val geocodes = ArrayList<Geocode>()
        val geocodeListHolder = GeocodeListHolder(geocodes)
        return SearchResultsType.EmptyList(geocodeListHolder)

    }

    private companion object {
        const val STATUS_KEY = "status"
        const val RESULTS_KEY = "results"
        const val OK_RESPONSE = "OK"
        const val OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT"
    }
}
