/*
 * Two-outcome result: Valid as a singleton, or RefinementRequired carrying the insufficient input
 * string.
 */
package unnamed

sealed class RefinementResult {
    data object Valid : RefinementResult()
    class RefinementRequired(val insufficientInput: String) : RefinementResult() {
        /**
         * Two RefinementRequired values are equal when their input strings are equal, so they
         * behave as value keys in maps and sets.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is RefinementRequired) {
                return false
            }
            return insufficientInput == other.insufficientInput
        }

        override fun hashCode(): Int {
            return insufficientInput.hashCode()
        }

        override fun toString(): String {
            return "RefinementRequired(insufficientInput=$insufficientInput)"
        }
    }
}
