/*
 * Stand-in for MPSessionReplay of Mixpanel's session replay SDK (com.mixpanel.android:mixpanel-android-session-replay),
 * which no registry here serves. Only the members the app calls: the instance (there is none until the SDK is
 * initialized, and nothing here initializes it) and the views it keeps out of recordings.
 */
package com.mixpanel.android.sessionreplay

import android.view.View
import java.util.Collections
import java.util.WeakHashMap

class MPSessionReplay private constructor() {

    private val sensitiveViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

    /** Keeps [view] out of recordings until it is removed again. */
    fun addSensitiveView(view: View) {
        sensitiveViews.add(view)
    }

    fun removeSensitiveView(view: View) {
        sensitiveViews.remove(view)
    }

    companion object {
        private var instance: MPSessionReplay? = null

        /** The initialized session replay, or null while it has not been initialized. */
        @JvmStatic
        fun getInstance(): MPSessionReplay? = instance
    }
}
