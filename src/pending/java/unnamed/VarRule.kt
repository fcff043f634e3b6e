/*
 * A Rule that wraps one nested Rule as its path.
 */
package unnamed

data class VarRule(
  val path: Rule
) : Rule
