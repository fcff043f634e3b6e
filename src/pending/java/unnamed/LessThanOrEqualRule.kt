/*
 * A rule node that pairs a left rule with a right rule and compares by value.
 */
package unnamed

data class LessThanOrEqualRule(val left: Rule, val right: Rule) : Rule
