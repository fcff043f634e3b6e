/*
 * An encoder and composite encoder that accepts finished JsonNode elements through addElement.
 */
package unnamed

interface JsonElementSink : Encoder, CompositeEncoder {
    fun addElement(element: JsonNode)

    fun json(): kotlinx.serialization.json.a
}
