/*
 * Ignores the Boolean it receives and passes only while AutoFillFeature.isEnabled() returns true.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object SystemCheckPredicate : RxPredicate<Boolean> {
    override fun test(t: Boolean) = isSystemCheckPassed(t)

    fun isSystemCheckPassed(it: Boolean) = AutoFillFeature.isEnabled()
}
