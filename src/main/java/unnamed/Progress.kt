/*
 * Models progress as a checked fraction, an unknown amount, or no progress at all.
 */
package unnamed

sealed class Progress {
    data class Determinate(val progress: Float) : Progress() {
        init {
            require(progress in 0f..1f) { "Progress must be between 0.0 and 1.0, was $progress" }
        }
    }

    data object Indeterminate : Progress()
    data object None : Progress()
}
