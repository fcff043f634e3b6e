/*
 * Base view for content hosted in a drawer. It tracks whether it is attached to the drawer, passes
 * attach and detach on to registered child drawer views before running its own abstract hook, and
 * starts or stops its view model to match. Lifecycle resume is forwarded only while attached. It
 * also interpolates its own or an inner view's height from a slide offset, remaps offsets, and
 * shows or hides the soft keyboard, optionally on every touch.
 */
package com.veldevia.android.redesign.ui.customviews.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import unnamed.Logger

abstract class BaseDrawerView<T : BaseDrawerViewModel> @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) :
        BaseCustomView<T>(context, attrs, defStyleAttr) {

    var isViewVisibleOnPeek = false
    private var shouldHideKeyboardOnTouch = false
    var isHeightChangeListener: Boolean = false
    private var viewForKeyboard: View? = null
    private var isAttachedToDrawer: Boolean = false
    /**
     * -1 means no value is set; isHeightOnPeekOverwrite and isCurrentDrawerPeekHeightValid test
     * against it.
     */
    var heightOnPeekOverwrite: Int = -1
    var currentDrawerPeekHeight: Int = -1
    /**
     * Children are notified recursively in onAttachedToDrawer and onDetachedFromDrawer, before
     * this view's own hook runs.
     */
    private val customDrawerViews: MutableList<BaseDrawerView<BaseDrawerViewModel>> = mutableListOf()

    fun addViewToCustomDrawerViews(view: BaseDrawerView<BaseDrawerViewModel>) {
        customDrawerViews.add(view)
    }

    fun isCurrentDrawerPeekHeightValid(): Boolean{
        return currentDrawerPeekHeight != -1
    }

    fun isHeightOnPeekOverwrite(): Boolean {
        return heightOnPeekOverwrite != -1
    }

    fun isViewAttachedToDrawer(): Boolean {
        return isAttachedToDrawer
    }

    fun setShouldHideKeyboardOnTouch(shouldHideKeyboard: Boolean) {
        shouldHideKeyboardOnTouch = shouldHideKeyboard
    }

    /**
     * The keyboard hide runs for every event, moves included, and targets whatever view
     * setImeVisibility last stored.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (shouldHideKeyboardOnTouch)
            setImeVisibility(false, viewForKeyboard)

        return super.dispatchTouchEvent(ev)
    }

     abstract fun onViewAttachedToDrawer()

    abstract fun onViewDetachedFromDrawer()

    /**
     * The flag is set first so the onResume override passes for any path that checks it. Then come
     * the children, the hook, view model activation, and finally super.onResume, which skips the
     * attached check. The context must be a LifecycleOwner or the cast throws.
     */
    fun onAttachedToDrawer() {

        Logger.log("onViewAttachedToDrawer")
        isAttachedToDrawer = true
        customDrawerViews.forEach {
            it.onAttachedToDrawer()
        }
        onViewAttachedToDrawer()
        viewModel.activateIfNeeded()
        super.onResume(context as LifecycleOwner)
    }

    fun onDetachedFromDrawer() {

        Logger.log("onViewDetachedFromDrawer")
        isAttachedToDrawer = false
        customDrawerViews.forEach {
            it.onDetachedFromDrawer()
        }
        onViewDetachedFromDrawer()
        viewModel.deactivateIfActive()
    }

    /**
     * Lifecycle resumes that arrive while the view is outside the drawer are dropped.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (isAttachedToDrawer)
            super.onResume(owner)
    }

    fun setViewHeightBySlideOffset(slideOffset: Float, startHeight: Int, endHeight: Int) {

        Logger.log("setViewHeightBySlideOffset $slideOffset")

        if (layoutParams == null)
            return

        // The parent must supply LinearLayout params, otherwise the cast throws.
        val params = layoutParams as LinearLayout.LayoutParams

        // For example, start 400, end 100 and offset 0.5 give 400 - (300 * 0.5) = 250. Equal
        // heights leave the params untouched.
        if (startHeight > endHeight) {
            params.height = startHeight - ((startHeight - endHeight) * slideOffset).toInt()
            layoutParams = params
        } else if (startHeight != endHeight) {
            params.height = startHeight + ((endHeight - startHeight) * slideOffset).toInt()
            layoutParams = params
        }
    }

    fun setInnerViewHeightBySlideOffset(view: View, slideOffset: Float, startHeight: Int, endHeight: Int) {

        Logger.log("setInnerViewHeightBySlideOffset $slideOffset")

        if (layoutParams == null)
            return

        // The inner view's height is interpolated the same way as in setViewHeightBySlideOffset.
        val params = view.layoutParams as ViewGroup.LayoutParams

        if (startHeight > endHeight) {
            params.height = startHeight - ((startHeight - endHeight) * slideOffset).toInt()
            view.layoutParams = params
        } else if (startHeight != endHeight) {
            params.height = startHeight + ((endHeight - startHeight) * slideOffset).toInt()
            view.layoutParams = params
        }
    }

    fun getOffsetForHalfSlideBehavior(slideOffset: Float) : Float {
        return getOffsetForPreSetSlideBehavior(0.5f, slideOffset)
    }

    /**
     * Offsets below preSet map to 0, and above it they grow at twice the rate, capped at 1. For
     * example, preSet 0.5 with slideOffset 0.75 gives 2 * 0.25 = 0.5, and 1.0 gives 1.
     */
    fun getOffsetForPreSetSlideBehavior(preSet : Float, slideOffset: Float) : Float {
        return if (slideOffset < preSet) {
            0f
        } else {
            val offset = (2 * (slideOffset - preSet))
            if (offset > 1) 1f else offset
        }
    }

    /**
     * Revert offset so if slideOffset = 0.2f it will revert to 0.8f
     */
    fun getRevertOffset(slideOffset: Float) : Float{
        return 1 - slideOffset
    }

    /**
     * The view is read from viewForKeyboard when the runnable runs, so a later setImeVisibility
     * call changes its target.
     */
    private val mShowImeRunnable = object: Runnable{

        override fun run() {
            Logger.log("mShowImeRunnable")
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.showSoftInput(viewForKeyboard, 0)
        }
    }

    fun setImeVisibility(visible: Boolean, view: View?) {

        Logger.log("setImeVisibility $visible")

        viewForKeyboard = view

        if (visible) {
            // Posting defers the show request to the message queue, which is why a hide request
            // removes it first.
            post(mShowImeRunnable)
        } else {
            // Make sure that any pending request to show the IME for the view is
            // cancelled.
            removeCallbacks(mShowImeRunnable)
            // Now just make sure the keyboard is hidden.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(
                        view?.applicationWindowToken ?: windowToken, 0)
            }
        }
    }

    companion object
}
