/*
 * Turns a reverse-geocoding reply into a single Geocode and reports failures through the returned
 * object's exception field rather than by throwing. The status field picks the path: OK goes to
 * GeocodeSearchParser, any other status becomes an error Geocode, and JSON read errors become a
 * generic error Geocode. Both public fields must be assigned before deserialize runs, because the
 * parser is built from them on each call.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.redesign.application.GettApplication
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject
import unnamed.GeocodeSearchParser
import unnamed.Logger
import unnamed.NetworkDemandConstants

class ReverseGeocodeTypeAdapter : JsonDeserializer<Geocode> {

    /**
     * When this is null, an OK reply is not parsed, and the method returns an empty Geocode.
     */
    var searchConfiguration: SearchConfiguration? = null
    var language: String? = null

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Geocode? {
        val str = json.toString()

        try {

            Logger.debug(NetworkDemandConstants.networkDemandType, "parsing by  ReverseGeocodeTypeAdapter")
            val obj = JSONObject(str)

            if (obj.has("status")) {
                // The comparison ignores case, so "ok" matches too.
                if ("OK".equals(obj.getString("status"), true)) {
                    val parser = searchConfiguration?.let {
                        GeocodeSearchParser(it, language)
                    }

                    if (parser != null) {
                        var list: ArrayList<Geocode>? = parser.parse(obj) as ArrayList<Geocode>?
                        if (list != null && list.size > 0) {
                            return list[0]
                        }
                        return null
                    }
                } else {
                val ad = Geocode()
                if ("OVER_QUERY_LIMIT".equals(obj.getString("status"), true)) {
                    // Both error branches keep httpCode 200 and differ only in the ApiException
                    // code: 666 for OVER_QUERY_LIMIT and 500 for any other status.
                    ad.httpCode = 200
                    ad.exception = ApiException(666, "over query limit", null)
                } else {
                    ad.httpCode = 200
                    ad.exception = ApiException(500, "no result", null)
                }
                return ad
                }
            }
        } catch (e: JSONException) {
            val geocode = Geocode()
            Logger.error("error while parsing within type adapter : ReverseGeocodeTypeAdapter", "for json " + str + " , json error: " + e.message)
            geocode.exception = (ApiException(501, GettApplication.appContext.getString(R.string.general_pop_up_dialog_body_error), null))
            return geocode
        }
        // A missing "status" or a missing searchConfiguration ends here with
        // an empty Geocode.
        return Geocode()
    }

}
