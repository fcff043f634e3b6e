package unnamed

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The scheduler for network and disk work (subscribeOn). */
object IoSchedulers {
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()
}
