/*
 * Carries an error message and an error type as a value. equals and hashCode use exactly these two
 * strings, so instances with the same pair compare equal.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class MandatoryCreditCardEventData(val errorMessage: String, val errorType: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MandatoryCreditCardEventData) return false

        if (errorMessage != other.errorMessage) return false
        if (errorType != other.errorType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorMessage.hashCode()
        // This combines the two hashes with multiplier 31. For example, hashes 1 and 2 give 31*1+2
        // = 33.
        result = 31 * result + errorType.hashCode()
        return result
    }

    override fun toString(): String {
        return "MandatoryCreditCardEventData(errorMessage=$errorMessage, errorType=$errorType)"
    }
}
