package unnamed

/**
 * Reads values from a [CharSequence] into a storage object.
 */
interface TextScanner<Output> {
    /**
     * Scans [input] starting at [startIndex] and writes the values found into [storage].
     */
    fun scanFrom(storage: Output, input: CharSequence, startIndex: Int): Any
}
