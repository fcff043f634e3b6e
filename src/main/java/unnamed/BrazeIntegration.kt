/*
 * Bridges Braze content-card updates into an RxJava stream. initBraze registers the activity
 * lifecycle listener first, then wires in-app messages, the image loader and the content-card
 * subscription. The shared listener pushes each update's unviewed count into a subject that starts
 * at 0, and getUnviewedCardCountStream reduces those counts to a 0/1 flag.
 */
package unnamed

import android.app.Application
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

object BrazeIntegration {

    /**
     * Typed as Observable but backed by a BehaviorSubject, so a new subscriber receives the latest
     * count at once, or 0 before any update. The listener casts it back to Subject to emit.
     */
    val unviewedCardCountSubject: Observable<Int> = BehaviorSubject.createDefault(0)

    fun getUnviewedCardCountStream(): Observable<Int> {
        return unviewedCardCountSubject.map(UnviewedCountMapper)
    }

    private val contentCardsListener: IEventSubscriber<ContentCardsUpdatedEvent> =
        IEventSubscriber<ContentCardsUpdatedEvent> { event: ContentCardsUpdatedEvent ->
            val unviewedCardCount: Int = event.getUnviewedCardCount()
            (unviewedCardCountSubject as Subject<Int>).onNext(unviewedCardCount)
        }

    @JvmStatic
    fun initBraze(application: Application) {
        val callbackListener: BrazeActivityLifecycleCallbackListener =
            BrazeActivityLifecycleCallbackListener()
        application.registerActivityLifecycleCallbacks(callbackListener)
        // An exception from any of these calls is swallowed and the remaining steps are skipped.
        // The lifecycle listener registered above stays in place.
        try {
            BrazeInAppMessageManager.getInstance().ensureSubscribedToInAppMessageEvents(application)
            Braze.getInstance(application).setImageLoader(BrazeImageLoader())
            subscribeToContentCards(application)
        } catch (e: Exception) {
            // ignore
        }
    }

    fun subscribeToContentCards(application: Application) {
        // Removing the listener before subscribing keeps repeated calls from registering it twice,
        // so each update is emitted once.
        Braze.getInstance(application).removeSingleSubscription(
            contentCardsListener,
            ContentCardsUpdatedEvent::class.java
        )
        Braze.getInstance(application).subscribeToContentCardsUpdates(contentCardsListener)
    }

    /**
     * Maps the unviewed card count to 1 when there are unviewed cards, and to 0 otherwise.
     */
    private object UnviewedCountMapper : Function<Int, Int> {
        /**
         * For example, a count of 3 maps to 1 and a count of 0 maps to 0.
         */
        override fun apply(t: Int): Int {
            return if (t > 0) 1 else 0
        }
    }
}
