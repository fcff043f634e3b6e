/*
 * Pairs two rules as the operands of a greater-than comparison, with equality based on the values
 * of both operands.
 */
package unnamed

class GreaterThanRule(val left: Rule, val right: Rule) : Rule {
    override fun hashCode(): Int {
        // Example: the hash is 31 * left.hashCode() + right.hashCode(), which fits equals
        // comparing left and then right.
        var result = left.hashCode()
        result = 31 * result + right.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GreaterThanRule) return false

        if (left != other.left) return false
        if (right != other.right) return false

        return true
    }

    override fun toString(): String {
        return "GreaterThanRule(left=$left, right=$right)"
    }
}
