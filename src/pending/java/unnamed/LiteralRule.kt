/*
 * A Rule holding one fixed value, which may be null.
 */
package unnamed

data class LiteralRule(val value: Any?) : Rule
