/*
 * Collects encoded elements by key and hands the resulting map to Hs1 from N. Nullable elements
 * are encoded only when they are non-null or when d_3.j() is true.
 */
package unnamed

import kotlinx.serialization.json.Json

internal open class JsonTreeEncoder(
    json: Json,
    nodeConsumer: (Xr1) -> Unit
) : j0(json, nodeConsumer) {

    /**
     * LinkedHashMap keeps key insertion order, and a repeated key replaces its value but keeps its
     * first position.
     */
    val elements: MutableMap<String, Xr1> = LinkedHashMap()

    override fun N(): Xr1 {
        return Hs1(elements)
    }

    override fun R(key: String, element: Xr1) {
        elements[key] = element
    }

    override fun <T : Any?> encodeNullableSerializableElement(
        descriptor: G03,
        index: Int,
        serializer: T03<T>,
        value: T?
    ) {
        // Null values are skipped unless the configuration asks for explicit nulls
        if (value != null || d_3.j()) {
            super.encodeNullableSerializableElement(descriptor, index, serializer, value)
        }
    }
}
