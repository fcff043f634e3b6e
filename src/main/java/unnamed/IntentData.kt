package unnamed

import android.content.Intent

/**
 * What an activity was started or resumed with, as it travels through the start and navigation
 * streams.
 */
sealed class IntentData {
    abstract val intent: Intent?

    /**
     * An intent the activity received (a launch, a deep link or a push).
     */
    data class Received(override val intent: Intent) : IntentData()

    /**
     * No intent to act on: the start goes its usual way.
     */
    data object Default : IntentData() {
        override val intent: Intent?
            get() = null
    }

    /**
     * Nothing has arrived yet.
     */
    data object Empty : IntentData() {
        override val intent: Intent?
            get() = null
    }

    companion object {
        @JvmStatic
        fun from(intent: Intent?): IntentData = if (intent == null) Empty else Received(intent)
    }
}
