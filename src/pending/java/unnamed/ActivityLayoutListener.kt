/*
 * Keeps one global-layout listener per activity on that activity's root view. After attaching, and
 * on every layout pass, it walks the view tree on the main thread. Each view that is not a
 * sensitive field and has 1 to 300 characters of text goes to ViewTextLogger, together with the
 * root view and the activity's local class name. startTracking creates or reuses the listener
 * stored under the activity's hashCode and attaches it; stopTracking removes it from the map and
 * detaches it. The activity is held through a weak reference, so a scan that runs after the
 * activity is gone simply returns.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so listeners are created only inside startTracking.
 */
internal class ActivityLayoutListener private constructor(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {
    private val activityRef: WeakReference<Activity>
    private val mainHandler: Handler
    /**
     * Set by getAndSet, so repeated attach or detach calls register or unregister at most once.
     */
    private val attached: AtomicBoolean

    init {
        activityRef = WeakReference(activity)
        mainHandler = Handler(Looper.getMainLooper())
        attached = AtomicBoolean(false)
    }

    // Runs the view scan on the main thread, directly if already there.
    fun scheduleScan() {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            val scanTree: Runnable = Runnable { scanViews(this@ActivityLayoutListener) }

            // Views must be touched on the main thread, so calls from other threads post the scan
            // there instead of running it.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                scanTree.run()
            } else {
                mainHandler.post(scanTree)
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(th, this)
        }
    }

    fun attach() {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            // The flag becomes true before the root is checked, so if there is no root or the
            // observer is dead, later attach calls do nothing until detach clears the flag.
            if (!attached.getAndSet(true)) {
                val root = ViewHierarchy.getRootView(activityRef.get()) ?: return
                val observer = root.getViewTreeObserver()
                if (observer.isAlive) {
                    observer.addOnGlobalLayoutListener(this)
                    // Runs an immediate scan so views that are already laid out get registered
                    // without waiting for the next layout pass.
                    scheduleScan()
                }
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(th, this)
        }
    }

    fun detach() {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            // Returns unless the listener was attached, so a second detach does nothing.
            if (!attached.getAndSet(false)) {
                return
            }
            val root: View? = ViewHierarchy.getRootView(activityRef.get())
            if (root == null) {
                return
            }
            val observer = root.getViewTreeObserver()
            // A ViewTreeObserver that is no longer alive throws IllegalStateException on add or
            // remove, hence the check here and in attach.
            if (observer.isAlive) {
                observer.removeOnGlobalLayoutListener(this)
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(th, this)
        }
    }

    /**
     * Fires on every layout pass and rescans the whole tree each time, so register is called again
     * for views it has already seen.
     */
    override fun onGlobalLayout() {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            scheduleScan()
        } catch (th: Throwable) {
            CrashShield.handleThrowable(th, this)
        }
    }

    companion object {
        // Listeners keyed by the hash code of their activity.
        private val instanceMap: MutableMap<Int?, ActivityLayoutListener?> = HashMap()

        private val instances: MutableMap<Int?, ActivityLayoutListener?>?
            get() {
                if (CrashShield.isObjectCrashing(ActivityLayoutListener::class.java)) {
                    return null
                }
                try {
                    return instanceMap
                } catch (th: Throwable) {
                    CrashShield.handleThrowable(th, ActivityLayoutListener::class.java)
                    return null
                }
            }

        private fun attachListener(listener: ActivityLayoutListener?) {
            if (CrashShield.isObjectCrashing(ActivityLayoutListener::class.java)) {
                return
            }
            try {
                listener!!.attach()
            } catch (th: Throwable) {
                CrashShield.handleThrowable(th, ActivityLayoutListener::class.java)
            }
        }

        private fun detachListener(listener: ActivityLayoutListener?) {
            if (CrashShield.isObjectCrashing(ActivityLayoutListener::class.java)) {
                return
            }
            try {
                listener!!.detach()
            } catch (th: Throwable) {
                CrashShield.handleThrowable(th, ActivityLayoutListener::class.java)
            }
        }

        // Registers every non-sensitive view whose text is between 1 and 300 characters long.
        private fun scanViews(listener: ActivityLayoutListener) {
            if (CrashShield.isObjectCrashing(ActivityLayoutListener::class.java)) {
                return
            }
            try {
                // Any Exception thrown while scanning is dropped silently and the rest of the scan
                // is abandoned; only throwables that are not Exceptions reach CrashShield.
                try {
                    val content =
                        ViewHierarchy.getRootView(listener.activityRef.get()) ?: return
                    // The activity is read again after the root lookup because it may have been
                    // collected between the two get() calls.
                    val activity = listener.activityRef.get()
                    if (activity == null) {
                        return
                    }
                    for (view in ViewTextExtractor.collectViews(content)) {
                        if (ViewFilters.isSensitiveField(view)) {
                            continue
                        }
                        val text: String = ViewTextExtractor.getText(view)
                        // For example, empty text is skipped, 300 characters are registered and
                        // 301 characters are skipped.
                        if (text.length > 0 && text.length <= 300) {
                            ViewTextLogger.register(view, content, activity.localClassName)
                        }
                    }
                } catch (_: Exception) {
                }
            } catch (th: Throwable) {
                CrashShield.handleThrowable(th, ActivityLayoutListener::class.java)
            }
        }

        fun startTracking(activity: Activity) {
            val id: Int = activity.hashCode()
            val map: MutableMap<Int?, ActivityLayoutListener?> =
                instances!!
            // A listener already stored for this hash is reused, and because attach is guarded by
            // the attached flag, calling startTracking twice does not add the listener twice.
            val listener: ActivityLayoutListener = map.get(id) ?: run {
                val newListener: ActivityLayoutListener = ActivityLayoutListener(activity)
                map.put(id, newListener)
                newListener
            }
            attachListener(listener)
        }

        fun stopTracking(activity: Activity) {
            val id: Int = activity.hashCode()
            val map: MutableMap<Int?, ActivityLayoutListener?> =
                instances!!
            // The listener is removed from the map before detaching, so a later startTracking
            // builds a new listener.
            val listener: ActivityLayoutListener = map.remove(id) ?: return
            detachListener(listener)
        }
    }
}
