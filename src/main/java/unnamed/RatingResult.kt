package unnamed

/**
 * The rating a screen hands back to its caller: [Cleared] (nothing to send) or [Rated] with the
 * whole-star rating.
 */
sealed class RatingResult {

    /** The rating to send back, null when cleared. */
    abstract val value: Int?

    data object Cleared : RatingResult() {
        override val value: Int? = null
    }

    data class Rated(val rating: Int) : RatingResult() {
        override val value: Int = rating
    }
}
