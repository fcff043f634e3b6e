/*
 * Supplies a fixed default timeout of 60, also exposed to Java as a static getter.
 */
package unnamed

object TimeoutDefaults {
    @JvmStatic
    val defaultTimeout: Int
        get() = 60
}
