package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import android.view.View
import com.veldevia.android.redesign.extentions.setVisible

/**
 * Shows or hides the view with a fade, for the drawer content of ConfirmOrderButtonView: it is
 * shown and faded in, or faded out and then gone. The durations are the button's own fades (600 ms
 * in, 400 ms out); a new call cancels a running fade.
 */
fun View.setAnimatedVisible(visible: Boolean) {
    animate().cancel()
    if (visible) {
        setVisible(true)
        animate().setDuration(600).alpha(1f).start()
    } else {
        animate().setDuration(400).alpha(0f).withEndAction { setVisible(false) }.start()
    }
}
