package unnamed

/**
 * Builds the appender and parser of the base structure once and hands out the same instances afterwards.
 */
class TypedFormats<T>(formats: List<TypedTarget<in T>>) : TypedFormatsBase<T>(formats) {
    /**
     * The base getters run once, at construction, and later reads reuse those same instances.
     */
    private val cachedPrimary: TextAppender<T> = super.primary
    private val cachedSecondary: TextParser<T> = super.secondary

    override val primary: TextAppender<T>
        get() = cachedPrimary

    override val secondary: TextParser<T>
        get() = cachedSecondary
}
