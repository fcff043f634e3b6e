/*
 * A Rule made of a left and a right Rule, compared by value.
 */
package unnamed

data class StrictNotEqualsRule(
    val left: Rule,
    val right: Rule
) : Rule
