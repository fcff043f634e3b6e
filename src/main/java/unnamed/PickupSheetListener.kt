/*
 * Forwards drawer touch and open events to the PopUpActionData callbacks; any other PopUpData type
 * throws on the cast.
 */
package unnamed

import android.view.MotionEvent
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData

class PickupSheetListener(private val data: PopUpData) : DrawerSheet.OnDrawerActionListener {

    override fun onDrawerTouch(event: MotionEvent) {
        (data as PopUpActionData).dimTouchListener.invoke(event)
    }

    override fun onOpen() {
        (data as PopUpActionData).onOpenAction.invoke()
    }

}
