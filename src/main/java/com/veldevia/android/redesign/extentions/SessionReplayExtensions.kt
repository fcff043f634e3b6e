/*
 * Marks a view as sensitive for Mixpanel session replay whenever it is attached to a window and
 * unmarks it on detach. A view tag stops the listener being added twice.
 */
package com.veldevia.android.redesign.extentions

import android.view.View
import com.veldevia.android.R
import com.mixpanel.android.sessionreplay.MPSessionReplay

fun View.maskForSessionReplayWhileAttached() {
    if (getTag(R.id.tag_session_replay_masked) == true) {
        return
    }
    setTag(R.id.tag_session_replay_masked, true)
    // An already attached view gets no attach callback, so it is marked here at once.
    if (isAttachedToWindow) {
        MPSessionReplay.getInstance()?.addSensitiveView(this)
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            MPSessionReplay.getInstance()?.addSensitiveView(v)
        }

        override fun onViewDetachedFromWindow(v: View) {
            MPSessionReplay.getInstance()?.removeSensitiveView(v)
        }
    })
}
