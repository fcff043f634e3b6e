package unnamed

/**
 * @property operands The [Rule]s to build a logical OR of.
 */
data class OrRule(
    val operands: List<Rule>,
) : Rule
