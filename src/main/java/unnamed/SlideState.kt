/*
 * Carries a read-only slide value together with a no-GPS flag.
 */
package unnamed

class SlideState(
    val slideValue: Float,
    val isNoGpsCase: Boolean
)
