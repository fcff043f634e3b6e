/*
 * Supplies, when invoked, a fixed message that more input remains.
 */
package unnamed

object MoreInputMessage : () -> String {
    override fun invoke() = "There is more input to consume"
}
