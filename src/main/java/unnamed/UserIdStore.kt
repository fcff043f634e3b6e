/*
 * Caches one user ID read from the default shared preferences, guarded by a read-write lock and a
 * volatile flag. Loading can start on an IO thread, run directly, or happen on the first read.
 * Once the flag is set, later loads return at once and the value is not reloaded.
 */
package unnamed

import android.preference.PreferenceManager
import android.util.Log
import com.veldevia.android.legacy.GettApplication
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.locks.ReentrantReadWriteLock

object UserIdStore {
    private val TAG: String = UserIdStore::class.java.simpleName
    private var userId: String? = null
    private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    @Volatile
    private var initialized = false

    @JvmStatic
    fun getUserId(): String? {
        // Unlocked fast check; the volatile flag makes a load finished on another thread visible
        // here.
        if (!initialized) {
            Log.w(TAG, "initStore should have been called before calling setUserID")
            initStore()
        }

        lock.readLock().lock()
        try {
            return userId
        } finally {
            lock.readLock().unlock()
        }
    }

    @JvmStatic
    fun initStoreAsync() {
        if (initialized) {
            return
        }

        // Moves the disk read off the caller's thread; repeated calls may queue several tasks, and
        // all but the first return early.
        Schedulers.io().scheduleDirect(Runnable {
            initStoreNow()
        })
    }

    @JvmStatic
    fun initStoreNow() {
        initStore()
    }

    fun initStore() {
        if (initialized) {
            return
        }

        lock.writeLock().lock()
        try {
            // Checked again under the write lock in case another thread loaded it first
            if (!initialized) {
                userId =
                    PreferenceManager.getDefaultSharedPreferences(GettApplication.getContext())
                        .getString(
                            "com.facebook.appevents.AnalyticsUserIDStore.userID",
                            null
                        )
                // Set after userId is written, so any thread that sees true also sees the loaded
                // value, even when that value is null.
                initialized = true
            }
        } finally {
            lock.writeLock().unlock()
        }
    }

}
