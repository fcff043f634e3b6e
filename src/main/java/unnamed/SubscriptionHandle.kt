/*
 * Lifecycle of a subscription with start, close and unsubscribe; @Throws makes start's PubNub and
 * reflection exceptions checked for Java callers.
 */
package unnamed

import com.pubnub.api.PubnubException
import java.lang.reflect.InvocationTargetException

interface SubscriptionHandle {

    @Throws(
        PubnubException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun start()

    fun close()

    fun unsubscribe()
}
