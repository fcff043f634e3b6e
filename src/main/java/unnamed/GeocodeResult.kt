package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * The outcome of a geocode lookup: a geocode ([Success], or [Found] as the first one in a result
 * list), no geocode ([Empty]) or a failed lookup ([Error]).
 */
sealed class GeocodeResult {
    data class Success(val geocode: Geocode) : GeocodeResult()

    data class Found(val geocode: Geocode) : GeocodeResult()

    class Empty : GeocodeResult() {
        override fun equals(other: Any?): Boolean = other is Empty
        override fun hashCode(): Int = javaClass.hashCode()
        override fun toString(): String = "Empty"
    }

    data class Error(val throwable: Throwable) : GeocodeResult()
}
