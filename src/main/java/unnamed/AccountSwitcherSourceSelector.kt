/*
 * Picks which Boolean stream to follow from a flag: the stored source when the flag is true,
 * otherwise a fixed one-item stream.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class AccountSwitcherSourceSelector(val source: Observable<Boolean>):
    Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(t: Boolean) = selectSource(t)

    fun selectSource(supposeToShowAccountSwitcher: Boolean): Observable<Boolean> {
        return if (supposeToShowAccountSwitcher) {
            source
        } else {
            // Emits true once, then completes.
            Observable.just(true)
        }
    }
}
