package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The notifications settings screen's stream of saved notification choices: a channel
 * ([NotificationEventsHandler]'s names) and the value it now has.
 */
class NotificationEventBus {

    private val changes: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()

    fun post(channel: String, enabled: Boolean) {
        changes.onNext(channel to enabled)
    }

    fun changes(): Observable<Pair<String, Boolean>> = changes
}
