package unnamed

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** The scheduler of Android's main (UI) thread, for observeOn before touching views or UI state. */
object MainSchedulerProvider {

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    fun get(): Scheduler = AndroidSchedulers.mainThread()
}
