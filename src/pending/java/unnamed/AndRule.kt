/*
 * Rule that holds a list of operand rules and is compared by value.
 */
package unnamed

data class AndRule(
    val operands: List<Rule>
) : Rule
