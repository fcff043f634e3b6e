package unnamed

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** The main (UI) thread scheduler (observeOn). */
object ThreadSchedulers {
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
