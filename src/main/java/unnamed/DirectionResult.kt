/*
 * Holds either a RouteBuilder result or an Error marker, and responseOrNull turns Error into null.
 */
package unnamed

sealed class DirectionResult {
    data class Data(
        val directionResponse: RouteBuilder,

        ) : DirectionResult()

    data object Error : DirectionResult()

    fun responseOrNull(): RouteBuilder? = when (this) {
        is Data -> directionResponse
        is Error -> null
    }
}
