/*
 * Deserializes the user's favourites with a FavoritesParser built from the current
 * searchConfiguration on each call. Any parsing failure is replaced by a ResponseException
 * carrying an empty ApiError.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.FavoritesParser

@StabilityInferred(parameters = 0)
class FavoritesTypeAdapter(
    var searchConfiguration: SearchConfiguration?
) : JsonDeserializer<UserFavouritesList> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): UserFavouritesList {
        // This is outside the try, so a body that is not a JSON object throws JSONException rather
        // than ResponseException.
        val jsonObject = JSONObject(json.toString())
        val parser = FavoritesParser(searchConfiguration)
        try {
            return parser.parse(jsonObject) as UserFavouritesList
        } catch (exception: Exception) {
            // The original exception and the body's own error fields are dropped here.
            throw ResponseException(ApiError())
        }
    }
}
