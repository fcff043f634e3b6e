/*
 * Wraps an ordered list of Rule elements as one Rule.
 */
package unnamed

data class ArrayRule(val elements:List<Rule>) : Rule
