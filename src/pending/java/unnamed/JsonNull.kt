/*
 * Singleton JSON null element whose content is the literal text null, serialized by
 * JsonNullSerializer.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable(with = JsonNullSerializer::class)
public object JsonNull : JsonElement2() {
    @JvmField
    val nullString = "null"
    override val content: String get() = nullString
}
