package unnamed

/**
 * Analytics user properties that an order sets when it is sent: plain key/value properties, and
 * optionally one list property (the category's filter priorities are stored under its key).
 * Empty by default: no list key, no properties.
 */
class TrackingParams(
    private val listPropertyKey: String? = null,
    private val properties: Map<String, Any?> = emptyMap(),
) {
    fun listPropertyKey(): String? = listPropertyKey
    fun properties(): Map<String, Any?> = properties
}
