/*
 * Decides whether two ry1 values are equivalent within a fy3 context by mutual recursion:
 * isEquivalent delegates to isEquivalentType, which hands pairs to compareStructure, and
 * compareStructure calls isEquivalentType again for each non-skipped type argument.
 */
package unnamed

object TypeEquivalence {

    fun isEquivalent(context: fy3, a: ry1, b: ry1): Boolean {
        return context.isEquivalentType(a, b)
    }

    private fun fy3.isEquivalentType(a: ry1, b: ry1): Boolean {
        if (a === b) return true

        val simpleA = a.i()
        val simpleB = b.i()

        // When only one side has an i() result, this falls through, and the pair is equal only if
        // both F0() results exist.
        if (simpleA != null && simpleB != null) return compareStructure(simpleA, simpleB)

        val flexibleA = a.F0()
        val flexibleB = b.F0()
        if (flexibleA == null || flexibleB == null) return false

        return compareStructure(flexibleA.j(), flexibleB.j()) &&
                compareStructure(flexibleA.n(), flexibleB.n())
    }

    private fun fy3.compareStructure(a: UI2, b: UI2): Boolean {
        if (a.g0() != b.g0() || a.R0() != b.R0() || a.B() != b.B()) return false
        if (!a.l().E0(b.l())) return false

        // A true B0 ends early as equal, skipping the per-argument loop.
        if (a.B0(b)) return true

        for (i in 0 until a.g0()) {
            val aTypeArgument = a.Z(i)
            val bTypeArgument = b.Z(i)

            if (aTypeArgument.k() != bTypeArgument.k()) return false
            // Arguments where k() holds on both sides are skipped, so h0 and q() are compared only
            // when k() is false.
            if (aTypeArgument.k()) continue

            if (aTypeArgument.h0() != bTypeArgument.h0()) return false

            val aType = aTypeArgument.q()!!
            val bType = bTypeArgument.q()!!

            if (!isEquivalentType(aType, bType)) return false
        }

        return true
    }
}
