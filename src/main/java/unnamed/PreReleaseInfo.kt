/*
 * Holds an invisibility flag and feature names; DEFAULT is visible with none.
 */
package unnamed

data class PreReleaseInfo(
    val isInvisible: Boolean,
    val poisoningFeatures: List<String> = emptyList()
) {
    companion object {
        val DEFAULT = PreReleaseInfo(isInvisible = false)
    }
}
