/*
 * Marks objects whose code crashed in a weakly keyed set, reports the throwable when reporting is
 * enabled, and in test mode rethrows it on the main looper. handleCrash is the entry point and
 * does nothing until enable() has been called. isShielded lets callers check whether an object has
 * already been marked.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object CrashShield {
    @JvmField
    var enabled = false
    @JvmField
    val shieldedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())
    @VisibleForTesting
    @JvmStatic
    fun isTestMode(): Boolean {
        return false
    }

    @JvmStatic
    fun isShielded(o: Any): Boolean {
        return shieldedObjects.contains(o)
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @VisibleForTesting
    @JvmStatic
    fun rethrowOnMainThread(e: Throwable?) {
        if (isTestMode()) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // check shielded. If so, stop crash rethrow. For Crash shield test only
                    if (isShielded(this)) {
                        return
                    }
                    try {
                        throw RuntimeException(e)
                    } catch (ex: Throwable) {
                        handleCrash(ex, this)
                    }
                }
            })
        }
    }

    @JvmStatic
    fun handleCrash(e: Throwable?, o: Any) {
        if (!enabled) {
            return
        }
        // The object is marked before the reporting check, so it counts as shielded even when
        // reporting is off.
        shieldedObjects.add(o)
        if (AppContextProvider.isReportingEnabled()) {
            CrashShieldSetup.analyze(e)
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
        }
        rethrowOnMainThread(e)
    }
}
