package gett.drawer_sheet

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Every setter below writes through host and does nothing while host is null, so call
 * setHostDrawer first.
 */
abstract class PopUpHostView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    var host: DrawerSheet?
) : FrameLayout(context, attrs, defStyleAttr) {

    fun setHostDrawer(drawer: DrawerSheet) {
        host = drawer
    }

    fun setOnDrawerActionHappenListener(listener: DrawerSheet.OnDrawerActionListener) {
        host?.onDrawerActionListener = listener
    }

    fun setOnBackPressedListener(listener: () -> Unit) {
        host?.onBack = listener
    }

    fun setBackPressBlocked(blocked: Boolean) {
        host?.shouldBackPressBlockDrawerClosing = blocked
    }

    /**
     * Null data leaves the host untouched. Otherwise any previously installed drawer listener is
     * replaced.
     */
    open fun setupPopupData(data: PopUpData?) {
        if (data != null) {
            setOnDrawerActionHappenListener(PopUpDataListener(data))
            setBackPressBlocked(data.backPressEnabled)
        }
    }

    open fun bindPopUpData(data: PopUpData) {

    }

    abstract fun handleBackPress(): Boolean

    /**
     * Applies the popup's theme ([PopUpData.theme]) to the view. 0, the only value this tree sets,
     * keeps the view's own look; a view that supports other themes overrides this.
     */
    open fun applyTheme(theme: Int) {
    }

    open fun getPopupDataFromView(): PopUpData? = null

    /**
     * Does nothing without a host.
     */
    fun closeHost() {
        host?.close()
    }
}
