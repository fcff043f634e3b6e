/*
 * Tab index to select, and whether to animate, animating by default.
 */
package unnamed

data class SelectTabParams(
    val index: Int,
    val animate: Boolean = true
)
