package unnamed

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The app session as the start screen runs it (SplashActivity): the screen binds itself, the
 * session is started once the start is settled, a resume is noted, and a new launch intent resets it.
 */
class AppSessionManager private constructor() {

    private var boundActivity: WeakReference<Activity>? = null

    /** When the session was started (0 while none is). */
    var sessionStartedAt: Long = 0L
        private set

    var lastResumedAt: Long = 0L
        private set

    fun bind(activity: Activity) {
        boundActivity = WeakReference(activity)
    }

    fun boundActivity(): Activity? = boundActivity?.get()

    /** Starts the session once; a second call keeps the first start. */
    fun initSession(context: Context) {
        if (sessionStartedAt == 0L) {
            sessionStartedAt = System.currentTimeMillis()
            Logger.log("AppSessionManager initSession ${context.packageName}")
        }
    }

    fun resume(activity: Activity) {
        bind(activity)
        lastResumedAt = System.currentTimeMillis()
    }

    fun isSessionStarted(): Boolean = sessionStartedAt > 0L

    /** Ends the session, so that the next [initSession] starts a new one; [keepBinding] keeps the bound screen. */
    fun reset(keepBinding: Boolean) {
        sessionStartedAt = 0L
        if (!keepBinding) {
            boundActivity = null
        }
    }

    companion object {
        private val instance = AppSessionManager()

        @JvmStatic
        fun get(): AppSessionManager = instance
    }
}
