package unnamed

/**
 * A version in a Major.Minor.Patch format.
 *
 * @property major Major version component.
 * @property minor Minor version component.
 * @property patch Patch version component.
 */
class SemanticVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<SemanticVersion> {
    // All components packed into a single int, used for comparison, equality and hashing
    private val packed: Int = this.pack(major, minor, patch)

    /**
     * Patch defaults to 0, so a two-part version such as 2.1 equals 2.1.0.
     */
    constructor(major: Int, minor: Int) : this(major, minor, 0)

    /**
     * Compares this version with another SemanticVersion instance.
     *
     * @param other The other SemanticVersion to be compared with this instance.
     * @return An integer representing the comparison result:
     *         - Negative value if this version is less than the other.
     *         - Positive value if this version is greater than the other.
     *         - Zero if both versions are equal.
     */
    override fun compareTo(other: SemanticVersion): Int = this.packed - other.packed

    /**
     * Checks if the current version is at least as new as the specified version.
     *
     * @param major The major version to compare.
     * @param minor The minor version to compare.
     * @param patch The patch version to compare.
     * @return `true` if the current version is at least as new as the specified version, `false` otherwise.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean =
        this.major > major || this.major == major && (this.minor > minor || this.minor == minor && this.patch >= patch)

    /**
     * Packs the components as major << 16 | minor << 8 | patch. For example, 1.2.3 becomes 65536 +
     * 512 + 3 = 66051. The packed value is at most 0xFFFFFF, so the subtraction in compareTo
     * cannot overflow.
     */
    private fun pack(major: Int, minor: Int, patch: Int): Int {
        // Each component must fit in one byte. Otherwise it would spill into its neighbour and
        // break ordering and equality.
        if (major !in 0..255 || minor !in 0..255 || patch !in 0..255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }
        return major.shl(16).plus(minor.shl(8)).plus(patch)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other as? SemanticVersion)?.packed == this.packed
    }


    override fun hashCode(): Int = this.packed

    override fun toString(): String = "${this.major}.${this.minor}.${this.patch}"


    companion object {
        /**
         * Evaluated once, when the class is first initialized.
         */
        @JvmField
        val DEFAULT = CurrentSemanticVersion.get()
    }
}
