/*
 * Runs a callback once, on the first draw of a view after registration. If the view is already
 * attached, the draw listener is added at once; otherwise the attach listener adds it on attach.
 * The first onDraw sets drawn, drops the attach listener, posts removal of the draw listener to
 * the main thread and then calls the callback. Detaching before any draw removes both listeners.
 */
package unnamed

import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.RequiresApi
import android.os.Handler
import android.os.Looper

@RequiresApi(16)
class OneShotDrawListener(
    private val view: View,
    private val onDrawCallback: () -> Unit,
) : ViewTreeObserver.OnDrawListener, View.OnAttachStateChangeListener {

    private var drawn = false

    private val mainHandler = Handler(Looper.getMainLooper())

    fun registerDrawListener() {
        if (view.isAttachedToWindow) view.viewTreeObserver.addOnDrawListener(this)
        view.addOnAttachStateChangeListener(this)
    }

    override fun onDraw() {
        // Guards against further draws that arrive before the posted removal runs.
        if (drawn) return

        drawn = true

        view.removeOnAttachStateChangeListener(this)

        // The draw listener can't be removed while the draw pass is running, so defer it
        mainHandler.post {
            val viewTreeObserver = view.viewTreeObserver
            // A dead observer throws on use, so removal happens only on a live one.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnDrawListener(this)
            }
        }
        onDrawCallback()
    }

    override fun onViewAttachedToWindow(view: View) {
        view.viewTreeObserver.addOnDrawListener(this)
        view.removeOnAttachStateChangeListener(this)
    }

    override fun onViewDetachedFromWindow(view: View) {
        view.viewTreeObserver.removeOnDrawListener(this)
        view.removeOnAttachStateChangeListener(this)
    }

    companion object {
        /** Invokes the callback once, on the view's next draw. */
        fun View.onNextDraw(onDrawCallback: () -> Unit) {
            OneShotDrawListener(this, onDrawCallback).registerDrawListener()
        }
    }
}
