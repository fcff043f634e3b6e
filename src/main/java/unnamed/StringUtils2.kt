package unnamed

/**
 * Null-safe string comparison.
 */
object StringUtils2 {

    /**
     * @return true when both are null, or both are equal (ignoring case when asked)
     */
    @JvmStatic
    fun equals(first: String?, second: String?, ignoreCase: Boolean): Boolean =
        first.equals(second, ignoreCase)
}
