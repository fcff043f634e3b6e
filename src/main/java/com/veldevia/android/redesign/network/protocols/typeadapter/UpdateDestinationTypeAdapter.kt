/*
 * Deserializes an update-destination reply into a FixPriceEntity through FixPriceParser.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.FixPriceParser

class  UpdateDestinationTypeAdapter : JsonDeserializer<FixPriceEntity> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FixPriceEntity {


        val obj = JSONObject(json.toString())
        val sz = FixPriceParser()
        try {

            // A parse failure and a result of another type (through the failed cast) both end as a
            // ResponseException with an empty ApiError. Malformed JSON fails earlier, outside the
            // try.
            return sz.parse(obj) as FixPriceEntity
        } catch (e: Exception) {

            val ad = ApiError()
            throw ResponseException(ad)
        }
    }

}
