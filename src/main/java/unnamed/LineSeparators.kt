package unnamed

/**
 * Provides the system line separator
 */
object LineSeparators {

    /**
     * The system line separator
     */
    val LINE_SEPARATOR: String = System.getProperty("line.separator")
}
