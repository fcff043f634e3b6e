/*
 * Pairs an integer offset with its display text; equality and hashing use both fields, so same
 * number with different text differs.
 */
package unnamed

class FlightOffsetItem(val value: Int, val valueAsText: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightOffsetItem) return false
        if (value != other.value) return false
        if (valueAsText != other.valueAsText) return false
        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combination: value 5 with text hash h gives 155 + h.
        var result = value
        result = 31 * result + valueAsText.hashCode()
        return result
    }

    override fun toString(): String {
        return "FlightOffsetUiDataItem(value=$value, valueAsText=$valueAsText)"
    }
}
