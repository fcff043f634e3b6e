/*
 * Singleton marker object whose toString returns a fixed, class-style name.
 */
package unnamed

object NullRequestData {
    override fun toString(): String = "coil.request.NullRequestData"
}
