package unnamed

object BooleanPassThrough : QV0<Boolean, Boolean> {
    /**
     * Returns its input unchanged, so true and false both pass.
     */
    override fun apply(passed: Boolean): Boolean = passed
}
