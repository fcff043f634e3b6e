/*
 * Adapts a PopUpData to the drawer's action listener, forwarding dim-area touches and close events
 * to the data's current callbacks.
 */
package gett.drawer_sheet

import android.view.MotionEvent

class PopUpDataListener(private val popUpData: PopUpData)
    : DrawerSheet.OnDrawerActionListener {

    override fun onDrawerTouch(event: MotionEvent) {
        // The callback is read on each event, so one replaced after construction still runs.
        popUpData.dimTouchListener(event)
    }

    override fun onClose() {
        popUpData.onCloseAction()
    }
}
