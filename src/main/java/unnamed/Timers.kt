package unnamed

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/** Delays of the splash start (SplashActivityViewModel.blockWithCountdown). */
object Timers {

    /** One 0L after [delay] [unit], then completes. */
    @JvmStatic
    fun delay(delay: Long, unit: TimeUnit): Observable<Long> = Observable.timer(delay, unit)
}
