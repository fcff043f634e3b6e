/*
 * Collects keyed JsonNode entries and wraps the map in a JsonObjectNode; put returns any replaced
 * node.
 */
package unnamed

class ObjectBuilder {
    val elements: MutableMap<String, JsonNode> = mutableMapOf<String, JsonNode>()

    fun build(): JsonObjectNode = JsonObjectNode(elements)

    fun put(key: String, element: JsonNode): JsonNode? = elements.put(key, element)
}
