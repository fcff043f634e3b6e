/*
 * Turns a ride order request into JSON with a new default Gson, so this serializer isn't called
 * again, then adds the request's non-empty refFields as string properties.
 */
package com.veldevia.android.redesign.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ReferenceNameSerializer : JsonSerializer<RideOrderRequest> {
    override fun serialize(
        src: RideOrderRequest,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        try {
            val json = Gson().toJsonTree(src).asJsonObject
            src.refFields?.forEach { (key, value) ->
                if (value.isNotEmpty()) {
                    // addProperty replaces a field of the same name already in the tree, so a ref
                    // field can override a request field.
                    json.addProperty(key, value)
                }
            }
            return json
        } catch (e: Exception) {
            return null
        }
    }
}
