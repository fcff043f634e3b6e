package com.veldevia.android.redesign.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

abstract class BaseDrawerView<T : BaseDrawerViewModel> constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseCustomView<T>(context, attrs, defStyleAttr) {

    companion object

    var viewVisibleOnPeek: Boolean = false
    var heightChangeListener = false
    var drawerOpen: Boolean = false
        private set
    var viewConsumesScroll: Boolean = false
    var viewAsLastPeekMode: Boolean = false
    var calculatedSizeOfView: Int = 0
    var heightOnPeekOverwrite: Int = -1
    var currentDrawerPeekHeight: Int = -1
    private var childDrawerViews: List<BaseDrawerView<BaseDrawerViewModel>> = ArrayList()

    /** A drawer view nested in this one: it opens and closes with this view. */
    fun addChildDrawerView(child: BaseDrawerView<BaseDrawerViewModel>) {
        childDrawerViews = childDrawerViews + child
    }

    /** The drawer opens this view; by default it runs the other versions' hook [onAttachedToDrawer]. */
    open fun onOpenDrawer() {
        onAttachedToDrawer()
    }

    /** The drawer closes this view; by default it runs the other versions' hook [onDetachedFromDrawer]. */
    open fun onCloseDrawer() {
        onDetachedFromDrawer()
    }

    private var shouldHideKeyboardOnTouch = false

    /** When set, each touch first hides the soft keyboard, as the other base drawer view does. */
    fun setShouldHideKeyboardOnTouch(shouldHideKeyboard: Boolean) {
        shouldHideKeyboardOnTouch = shouldHideKeyboard
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (shouldHideKeyboardOnTouch) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    /** The open/close hooks under the names other versions of the drawer views override. */
    open fun onAttachedToDrawer() {}

    open fun onDetachedFromDrawer() {}

    /**
     * Children open before this view's own hook and view model, so nested drawers are already open
     * when onOpenDrawer runs.
     */
    fun open() {
        drawerOpen = true
        childDrawerViews.forEach { it.open() }
        onOpenDrawer()
        viewModel.activateIfNeeded()
        viewModel.startRunningIfActive()
        // When shouldUpdateOnOpen is true, the update happens here; the updateIfOpen override
        // skips that case, so an open view never updates twice.
        if (shouldUpdateOnOpen()) {
            super.updateIfOpen()
        }
    }

    fun close() {
        drawerOpen = false
        childDrawerViews.forEach { it.close() }
        onCloseDrawer()
        viewModel.stopRunningIfActive()
    }

    /**
     * -1 means unset for both peek-height fields.
     */
    fun hasCurrentDrawerPeekHeight(): Boolean = currentDrawerPeekHeight != -1

    fun hasHeightOnPeekOverwrite() = heightOnPeekOverwrite != -1

    /** Whether the drawer's peek height is known, so a view can take it as its height. */
    fun shouldApplyPeekHeight() = hasCurrentDrawerPeekHeight()

    /**
     * Linear interpolation between the two heights. For example, from 400 to 100 at offset 0.5
     * gives 250. layoutParams must be LinearLayout.LayoutParams or the cast throws.
     */
    fun applySlideOffsetHeight(slideOffset: Float, heightFrom: Int, heightTo: Int) {
        if (layoutParams == null) return
        val params = layoutParams as LinearLayout.LayoutParams
        when {
            heightFrom > heightTo -> {
                params.height = heightFrom - ((heightFrom - heightTo) * slideOffset).toInt()
                layoutParams = params
            }
            // Equal heights leave layoutParams untouched, so no relayout is requested.
            heightFrom == heightTo -> {
            }
            else -> {
                params.height = heightFrom + ((heightTo - heightFrom) * slideOffset).toInt()
                layoutParams = params
            }
        }
    }

    /** Whether the view updates each time it opens; such a view is not updated again while open. */
    open fun shouldUpdateOnOpen(): Boolean = false

    override fun updateIfOpen() {
        if (drawerOpen && !shouldUpdateOnOpen()) {
            super.updateIfOpen()
        }
    }

    fun getOpenProgress(slideOffset: Float) = getProgressFrom(0.5f, slideOffset)

    fun getInverseOffset(slideOffset: Float) = 1f - slideOffset

    // Maps the offset beyond preSet to a progress capped at 1, rising faster for higher preSet values
    fun getProgressFrom(preSet: Float, slideOffset: Float): Float {
        if (slideOffset < preSet) {
            return 0f
        }

        // With preSet 0.5 and offset 0.75, the result is 2 × 0.25 = 0.5. Offset 1.0 reaches the
        // cap of 1. Below preSet the result is always 0.
        var multiplier = when {
            (preSet.toDouble() >= 0.4 && preSet.toDouble() < 0.6) -> 2
            (preSet.toDouble() >= 0.6 && preSet.toDouble() < 0.8) -> 3
            (preSet.toDouble() < 0.4) -> 2
            else -> 4
        }

        return (multiplier * (slideOffset - preSet)).let {
            if (it >= 1) 1f else it
        }
    }

}
