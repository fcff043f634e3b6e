/*
 * Builds an Android Bundle with the event type and app id, and for custom app events also the
 * serialized events. serializeEvents copies the list, filters out deprecated events, logs and
 * skips events whose g() is false, and drops h() events unless isEventsEnabled returns true. Each
 * method first asks CrashShield whether the class is flagged and returns null or false if so. Any
 * throwable goes to CrashShield.handleThrowable, after which the method returns null or false.
 */
package unnamed

import android.os.Bundle
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONArray

object OnDeviceEventBundler {
    /**
     * Log lines are tagged with RemoteServiceWrapper's simple class name, not this object's.
     */
    private val TAG = RemoteServiceWrapper::class.java.simpleName

    @JvmStatic
    fun createBundle(
        eventType: RemoteServiceWrapper.EventType,
        applicationId: String,
        appEvents: List<AppEvent>
    ): Bundle? {
        if (CrashShield.isObjectCrashing(OnDeviceEventBundler::class.java)) {
            return null
        }
        try {
            val bundle = Bundle()
            bundle.putString("event", eventType.toString())
            bundle.putString("app_id", applicationId)
            if (RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS == eventType) {
                val customEvents = serializeEvents(appEvents, applicationId)
                // If serializeEvents returned null, the !! throws and the catch returns null. An
                // empty array also returns null instead of a bundle without events.
                if (customEvents!!.length() == 0) {
                    return null
                }
                bundle.putString("custom_events", customEvents.toString())
            }
            return bundle
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, OnDeviceEventBundler::class.java)
        }
        return null
    }

    private fun serializeEvents(
        appEvents: List<AppEvent>,
        applicationId: String
    ): JSONArray? {
        if (CrashShield.isObjectCrashing(this)) {
            return null
        }
        try {
            val result = JSONArray()
            // Filtering works on this new list, so the caller's appEvents list is not changed by
            // it.
            val appEventList: MutableList<AppEvent> = ArrayList(appEvents)
            AppEventFilter.removeDeprecatedEvents(appEventList)
            val includeImplicitEvents = isEventsEnabled(applicationId)
            for (appEvent: AppEvent in appEventList) {
                if (appEvent.g()) {
                    // The condition reduces to h() && !includeImplicitEvents. An h() event is kept
                    // only when settings enable it, and events whose h() is false are always kept.
                    if (appEvent.h() && !(appEvent.h() && includeImplicitEvents)) {
                        continue
                    }
                    result.put(appEvent.e())
                } else {
                    SdkUtils.logError(TAG, "Event with invalid checksum: $appEvent")
                }
            }
            return result
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, this)
        }
        return null
    }

    private fun isEventsEnabled(applicationId: String): Boolean {
        if (CrashShield.isObjectCrashing(this)) {
            return false
        }
        try {
            val settings = FetchedAppSettingsManager.q(applicationId, false)
            // A null settings result counts as disabled.
            return settings?.q() == true
        } catch (e: Throwable) {
            CrashShield.handleThrowable(e, this)
        }
        return false
    }
}
