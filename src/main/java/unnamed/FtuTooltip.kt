package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The one-time hint (first-time-use tooltip) the order flow's future-order button shows under a
 * view of its activity: a popup holding [getMessage]'s text, anchored at the view with the given id.
 * Written from its caller (orderflow FutureOrderButtonView); nothing else in this tree shows it.
 */
class FtuTooltip {

    private var message: String? = null
    private var popup: PopupWindow? = null

    fun getMessage(): String? = message

    /** Shows [message] under the view [anchorId] of [activity]; nothing shows without either. */
    fun show(message: String?, anchorId: Int, activity: Activity?) {
        this.message = message
        val anchor = activity?.findViewById<View>(anchorId) ?: return
        if (message.isNullOrEmpty() || activity.isFinishing) return
        val text = TextView(activity).apply {
            this.text = message
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFF333333.toInt())
            setPadding(32, 20, 32, 20)
        }
        popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.isOutsideTouchable = true
            anchor.post { if (!activity.isFinishing) it.showAsDropDown(anchor) }
        }
    }

    /** Hides or shows the hint again while it stays attached. */
    fun setVisible(visible: Boolean) {
        popup?.contentView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun dismiss(activity: Activity?) {
        popup?.dismiss()
        popup = null
    }
}
