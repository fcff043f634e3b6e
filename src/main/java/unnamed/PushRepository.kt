package unnamed

import com.veldevia.android.legacy.model.RemoteNotification
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app's bus for push notifications: the push receiver and the notification helper emit what
 * arrives (a notification, or the app going to the foreground or background), and the screens
 * listen through pushEvents(). Events are not replayed: a screen sees only what arrives while it
 * is subscribed.
 */
class PushRepository {

    sealed class PushEvents {
        data class NotificationEvent(val notification: RemoteNotification) : PushEvents()
        data class ForegroundEvent(val isForeground: Boolean) : PushEvents()
        data class BackgroundEvent(val isBackground: Boolean) : PushEvents()
        object EmptyEvent : PushEvents()
    }

    /**
     * A push the user opened: posted by the click handler, and handed on to the screens as a
     * PushEvents.NotificationEvent.
     */
    sealed class Event {
        abstract val notification: RemoteNotification

        data class NotificationEvent(override val notification: RemoteNotification) : Event()
        data class Notification(override val notification: RemoteNotification) : Event()
    }

    private val events = PublishSubject.create<PushEvents>()

    fun pushEvents(): Observable<PushEvents> = events.hide()

    fun emit(event: PushEvents) {
        events.onNext(event)
    }

    fun post(event: Event) {
        emit(PushEvents.NotificationEvent(event.notification))
    }
}
