package unnamed

import java.util.concurrent.TimeUnit

import kotlin.Pair
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Emits true after a short delay when neither flag is set, otherwise false right away.
object IdleWaitMapper : Function<Pair<Boolean, Boolean>, ObservableSource<Boolean>> {
    override fun apply(t: Pair<Boolean, Boolean>): ObservableSource<Boolean> {
        val (inUpdate, isLoading) = t
        // Either flag set yields false at once.
        return if (inUpdate || isLoading) {
            Observable.just(false)
        } else {
            // The 100 ms timer value is dropped; AlwaysTrueMapper turns it into true.
            Observable.timer(100L, TimeUnit.MILLISECONDS).map(AlwaysTrueMapper)
        }
    }
}
