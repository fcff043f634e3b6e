package unnamed

/**
 * Passes only true values.
 */
object IdentityBooleanPredicate : rp2<Boolean> {
    override fun test(t: Boolean) = isPassed(t)

    fun isPassed(passed: Boolean) = passed
}
