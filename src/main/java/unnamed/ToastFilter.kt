/*
 * RxJava predicate that passes a Boolean item only when it is true.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object ToastFilter : ItemPredicate<Boolean> {
    fun isToast(withToast: Boolean): Boolean {
        return withToast
    }

    override fun test(t: Boolean): Boolean = isToast(t)
}
