/*
 * Immutable name paired with a Boolean value, with data-class equality and copy.
 */
package unnamed

public data class GateKeeper(
    val name: String,
    val value: Boolean
)
