/*
 * Rule node holding left and right operand rules, compared by value.
 */
package unnamed

data class GreaterThanOrEqualRule(val left: Rule, val right: Rule) : Rule
