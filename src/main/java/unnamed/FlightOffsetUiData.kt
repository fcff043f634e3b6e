/*
 * Pairs a default flight offset item with the list of offered items, comparing and hashing by both
 * fields.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class FlightOffsetUiData(
    var defaultValue: FlightOffsetItem,
    val values: List<FlightOffsetItem>,
) {

    /**
     * defaultValue is a var used by equals and hashCode, so reassigning it changes both results
     * for the same object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightOffsetUiData) return false

        if (defaultValue != other.defaultValue) return false
        if (values != other.values) return false

        return true
    }

    override fun hashCode(): Int {
        var result = defaultValue.hashCode()
        result = 31 * result + values.hashCode()
        return result
    }

    override fun toString(): String {
        return "FlightOffsetUiData(defaultValue=$defaultValue, values=$values)"
    }
}
