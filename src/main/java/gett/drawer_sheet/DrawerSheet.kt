/*
 * Shows arbitrary content as an animated bottom sheet laid over an Activity, whose status bar
 * color and window insets it reads and changes. The sheet inflates its own layout: content goes
 * into viewParent, and motionLayout animates between its start state (closed) and end state
 * (open). open makes the layout visible, then posts the open transition, mode padding and status
 * bar tint, and later hides the other views from accessibility once the animation time has passed.
 * close undoes this: it restores the status bar, runs the transition back, restores accessibility
 * and removes the sheet from its parent after the same delay. The listener receives open, close
 * and stop calls, plus touches on the dim area once the sheet is mostly open.
 */
package gett.drawer_sheet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.veldevia.android.R
import gett.drawer_sheet.databinding.DrawerSheetLayoutBinding

@SuppressLint("ClickableViewAccessibility")
class DrawerSheet(context: Context, isCompose: Boolean) : FrameLayout(context),
    AccessibilityUtils.DrawerAccessibilityHost {

    enum class OpenMode { Normal, High, Full } //Normal - sheet opened without extra top padding,
    //High - sheet opened with the high mode top padding on the wrapper,
    //Full - sheet opened on full container (content padded below the status bar)

    interface OnDrawerActionListener {
        fun onDrawerTouch(event: MotionEvent) {}
        fun onClose() {}
        fun onOpen() {}
        fun onStop() {}
    }

    /**
     * The listener as the sheet's content views of another version name it
     * (DrawerSheetActions.DrawerActionListener): a touch on the dim area arrives as [onTouch].
     * [onAction] and [onSubmit] stay empty: nothing in this tree's sheet fires them yet.
     */
    interface DrawerActionListener : OnDrawerActionListener {
        fun onTouch(event: MotionEvent) {}
        fun onAction() {}
        fun onSubmit() {}
        override fun onDrawerTouch(event: MotionEvent) {
            onTouch(event)
        }
    }

    /** The same listener under its other name (DrawerSheetHost.DrawerSheetCallback). */
    interface DrawerSheetCallback : DrawerActionListener

    /**
     * Inflated with this sheet as parent and attached at once, so touchArea, motionLayout, wrapper
     * and viewParent are the sheet's own children.
     */
    private val binding: DrawerSheetLayoutBinding = DrawerSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    var onDrawerActionListener: OnDrawerActionListener? = null

    /***
     * Whether the status bar has to be recolored while the sheet is open: true when the
     * activity's status bar color differs from the sheet's transparent black.
     */
    private val originalStatusBarColor = (getContext() as Activity).window.statusBarColor
    /**
     * applyInsets sets this to false when not in Compose mode, so then neither open nor close
     * changes the status bar color.
     */
    var statusBarTinted: Boolean = originalStatusBarColor != context.getColor(R.color.transparent_full_black)
    var isOpen: Boolean = false
        private set

    var onBack: () -> Unit = {}
    var shouldBackPressBlockDrawerClosing: Boolean = true
    /**
     * close passes this to AccessibilityUtils to restore other views; this class only reads it and
     * never assigns it.
     */
    override var currentLayoutAccessibilityImage: List<AccessibilityUtils.AccessibilityView>? = null

    init {
        // Returning false leaves the event unconsumed, so touches before the threshold are not
        // reported and can go on to other views.
        binding.touchArea.setOnTouchListener { _, event ->
            val isConsumed = isPastThreshold()
            if (isConsumed) onDrawerActionListener?.onDrawerTouch(event)
            isConsumed
        }
        setElevation(resources.getDimensionPixelSize(R.dimen.drawer_sheet_elevation).toFloat())
        initInsets(isCompose)
    }

    fun initInsets(isCompose: Boolean) {
        applyInsets(isCompose)
    }

    /**
     * In Compose mode the content is padded above the navigation bar; with no root insets yet the
     * padding is 0.
     */
    fun applyInsets(isCompose: Boolean) {
        if (isCompose) {
            val insets = ViewCompat.getRootWindowInsets((context as Activity).window.decorView)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            binding.viewParent.setPadding(0, 0, 0, insets?.bottom ?: 0)
        } else {
            statusBarTinted = false
        }

    }

    fun open(layout: ViewGroup, mode: OpenMode) {
        with(binding) {
            motionLayout.setVisibility(View.VISIBLE)
        }
        isOpen = true
        // The transition and padding run 50 ms after the layout is made visible; onOpen below
        // fires before either.
        binding.motionLayout.postDelayed({
            binding.applyOpenMode(binding, mode)
        }, 50L)
        // Other views are marked unimportant for accessibility only after the open animation time
        // has elapsed.
        binding.motionLayout.postDelayed({
            AccessibilityUtils.applyDrawerOtherViewsNotImportantForAccessibilityOnOpen(
                layout, this@DrawerSheet
            )
        }, resources.getInteger(R.integer.gett_generic_bottom_sheet_animation_duration).toLong())
        onDrawerActionListener?.onOpen()
    }

    fun close() {
        isOpen = false
        with(binding) {
            // Puts back the color captured when the sheet was constructed.
            if (statusBarTinted) {
                (context as Activity).window.statusBarColor = originalStatusBarColor
            }
            motionLayout.transitionToStart()
            // Removal waits for the animation time so the closing transition can play; if the
            // parent is already gone, this does nothing.
            motionLayout.postDelayed(
                { (this@DrawerSheet.parent as? ViewGroup)?.removeView(this@DrawerSheet) },
                resources.getInteger(R.integer.gett_generic_bottom_sheet_animation_duration)
                    .toLong()
            )
        }
        // Unlike removal, accessibility is restored at once, before the animation ends.
        AccessibilityUtils.restoreAccessibilityImage(
            currentLayoutAccessibilityImage, this@DrawerSheet.context
        )
        onDrawerActionListener?.onClose()
    }

    fun setContentView(drawerSheetView: PopUpHostView, kind: Int) {
        drawerSheetView.setHostDrawer(this)
        // A view without an id gets a generated one before being added.
        if (drawerSheetView.id == View.NO_ID) {
            drawerSheetView.id = View.generateViewId()
        }
        with(binding) {
            // Only one content view is kept, which is why getContentView reads child 0.
            viewParent.removeAllViews()
            viewParent.addView(drawerSheetView)
        }
        invalidate()
    }

    fun getContentView(): PopUpHostView? {
        val child = binding.viewParent.getChildAt(0)
        // Null when there is no content or the child is another type.
        return if (child is PopUpHostView) child else null
    }

    fun getScreenHeight() = binding.touchArea.height

    fun isPastThreshold(): Boolean { // Touches are handled once the transition progress passes 0.8
        // The check is strict: at exactly 0.8 a touch is not consumed, and at 0.81 it is.
        return binding.motionLayout.progress > 0.8
    }

    fun computeStatusBarHeight(context: Context): Int {
        val defaultHeight = context.resources.getDimension(R.dimen.drawer_status_bar_height).toInt()
        // Looks up the platform's status_bar_height dimen; an id of 0 means it was not found, so
        // the sheet's own dimen is used.
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            defaultHeight
        }
    }

    fun handleBackPress() {
        // With the default of true, back presses leave the sheet open and onBack is not called;
        // otherwise the sheet closes before onBack runs.
        if (!shouldBackPressBlockDrawerClosing) {
            close()
            onBack()
        }
    }

    fun stop() {
        onDrawerActionListener?.onStop()
    }

    override fun setImportantForAccessibility(mode: Int) {
        super.setImportantForAccessibility(mode)
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Each call, whatever the mode, sends an announcement of the alert string while
        // accessibility is enabled.
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(context.getString(R.string.alert))
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }

    /**
     * wrapper and viewParent come from the receiver, and the transition and status bar from the
     * parameter; in the one call here both are the same binding.
     */
    private fun DrawerSheetLayoutBinding.applyOpenMode(
        binding: DrawerSheetLayoutBinding,
        mode: OpenMode,
    ) {
        binding.motionLayout.transitionToEnd()
        if (statusBarTinted) {
            (context as Activity).window.setStatusBarColor(
                context.getColor(R.color.transparent_full_black)
            )
        }
        // Only the top padding changes: Normal clears it, High pads the wrapper by the high mode
        // dimen, and Full pads the content by the status bar height, e.g. 24 px when the system
        // reports 24.
        when (mode) {
            OpenMode.Normal -> {
                wrapper.setViewPadding(top = 0)
                viewParent.setViewPadding(top = 0)
            }

            OpenMode.High -> {
                wrapper.setViewPadding(top = resources.getDimension(R.dimen.drawer_high_mode_top_padding).toInt())
                viewParent.setViewPadding(top = 0)
            }

            OpenMode.Full -> {
                wrapper.setViewPadding(top = 0)
                viewParent.setViewPadding(top = computeStatusBarHeight(context))
            }
        }
    }

}
