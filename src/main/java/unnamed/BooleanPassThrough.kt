package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object BooleanPassThrough : QV0<Boolean, Boolean> {
    /**
     * Returns its input unchanged, so true and false both pass.
     */
    override fun apply(passed: Boolean): Boolean = passed
}
