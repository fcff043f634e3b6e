package unnamed

import io.reactivex.rxjava3.core.Observable

/**
 * What the notifications settings screen reports about its channels, on [eventBus]: a saved
 * choice, or a failed one (posted with the value the channel keeps, so its toggle goes back).
 */
class NotificationEventsHandler(private val eventBus: NotificationEventBus) {

    fun onSaved(channel: String, enabled: Boolean) = eventBus.post(channel, enabled)

    fun onFailed(channel: String, previous: Boolean) = eventBus.post(channel, previous)

    fun events(): Observable<Pair<String, Boolean>> = eventBus.changes()

    companion object {
        /** The ride-update push notifications. */
        const val CHANNEL_RIDE_PUSH = "ride_push"

        /** The marketing subscriptions, by their server names. */
        const val CHANNEL_MARKETING_PUSH = "push"
        const val CHANNEL_MARKETING_EMAIL = "email"
    }
}
