package gett.drawer_sheet

import android.content.Context
import android.util.AttributeSet

/**
 * Content view of a drawer sheet ([DrawerSheet.setContentView] takes it as its drawer sheet
 * view): a [PopUpHostView] that can dismiss the sheet hosting it.
 */
abstract class DrawerSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheet? = null,
) : PopUpHostView(context, attrs, defStyleAttr, host) {

    /** Closes the hosting sheet; does nothing while the view has no host. */
    fun dismiss() {
        closeHost()
    }
}
