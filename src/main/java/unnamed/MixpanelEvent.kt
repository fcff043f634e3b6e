/*
 * Carries an analytics event name with optional JSON properties, comparing events by both fields.
 */
package unnamed

import androidx.annotation.RestrictTo

import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class MixpanelEvent(
    val eventName: String,
    val properties: JSONObject?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MixpanelEvent) return false

        if (eventName != other.eventName) return false
        // JSONObject does not override equals, so properties match only when both refer to the
        // same object or both are null.
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        // A null properties object contributes 0 to the hash.
        result = 31 * result + (properties?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MixpanelEvent(eventName=$eventName, properties=$properties)"
    }
}
