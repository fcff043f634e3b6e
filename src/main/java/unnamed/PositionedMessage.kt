/*
 * Pairs an integer position with a message string built on demand.
 */
package unnamed

internal class PositionedMessage(val position: Int, val message: () -> String)
