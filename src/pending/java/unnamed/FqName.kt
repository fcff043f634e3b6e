package unnamed

/**
 * A fully qualified name made of segments and backed by a [FqNameUnsafe].
 * The root name is denoted by an empty string.
 */
class FqName {
    private val fqnUnsafe: FqNameUnsafe

    /**
     * Parent name, passed in when this name is created as a child or cached once computed.
     */
    @Transient
    private var parent : FqName? = null

    /**
     * Its parent is not known yet; parent() computes and caches it.
     */
    constructor(fqName: String) {
        fqnUnsafe = FqNameUnsafe(fqName, this)
    }

    /**
     * Used by child so the child's parent is this instance with no recomputation.
     */
    private constructor(fqnUnsafe: FqNameUnsafe, parent: FqName?) {
        this.fqnUnsafe = fqnUnsafe
        this.parent = parent
    }

    internal constructor(fqName: FqNameUnsafe) {
        this.fqnUnsafe = fqName
    }

    /**
     * Gets a fully qualified name as a string.
     */
    fun asString(): String = fqnUnsafe.asString()

    /**
     * Creates a new fully qualified name by adding the segment [name] to the end of this object's segments.
     */
    fun child(name: CharSeq): FqName = FqName(fqnUnsafe.child(name), this)

    /**
     * Checks whether this name is the root name.
     */
    fun isRoot(): Boolean = fqnUnsafe.isRoot()

    /**
     * Gets the parent fully qualified name, or if the name is the root, then an [IllegalStateException] is thrown.
     */
    fun parent(): FqName {
        // A cached or passed-in parent is returned as is, so repeated calls give the same
        // instance.
        parent?.let { return it }

        // The root has no parent; callers should check isRoot first.
        if (isRoot()) throw IllegalStateException("root")

        val parent = FqName(fqnUnsafe.parent())

        // Caching is transient, so after Java deserialization the parent is computed again.
        this.parent = parent
        return parent
    }

    /**
     * Gets the segments that compose a fully qualified name.
     */
    fun pathSegments(): List<CharSeq> = fqnUnsafe.pathSegments()

    /**
     * Gets the first segment.
     */
    fun firstSegment(): CharSeq = fqnUnsafe.firstSegment()

    /**
     * Gets the short name.
     */
    fun shortName(): CharSeq = fqnUnsafe.shortName()

    /**
     * Tells whether this fully qualified name starts with the given [segment].
     */
    fun startsWith(segment: CharSeq): Boolean = fqnUnsafe.startsWith(segment)

    /**
     * Two names are equal when their underlying [FqNameUnsafe] values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FqName) return false
        // Equality and hash depend only on fqnUnsafe; the cached parent is ignored.
        if (fqnUnsafe != other.fqnUnsafe) return false

        return true
    }

    override fun hashCode(): Int = fqnUnsafe.hashCode()

    /**
     * Gets the fully qualified name as a string.
     */
    override fun toString(): String = fqnUnsafe.toString()

    fun toUnsafe(): FqNameUnsafe = fqnUnsafe

    companion object {
        /**
         * The empty string denotes the root.
         */
        val ROOT : FqName = FqName("")

        fun topLevel(shortName: CharSeq): FqName {
            return FqName(FqNameUnsafe.topLevel(shortName))
        }
    }
}
