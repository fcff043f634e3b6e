package unnamed

/**
 * Data class, so equality and hashing use both name and id.
 */
data class PackageDetailsData(
    val name: String,
    val id: String
)
