/*
 * A drawer-hosted action bar whose height and opacity follow the drawer's slide, and whose title,
 * call-to-action button and touch handling follow its view model. The constructor inflates the
 * layout, hides the bar's divider and action button, and measures itself once to record the full
 * height. onAttachedToDrawer forwards back and action clicks into the view model's subjects and
 * observes five LiveData streams, routing each to a handler in the companion. onDetachedFromDrawer
 * removes those observers, so attach and detach calls must pair. Every slide offset scales the one
 * height recorded at construction.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ActionBarDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource as setStyle
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import androidx.compose.ui.util.lerp
import unnamed.DrawerSlideData as DrawerSlideEvent
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter

@SuppressLint("ClickableViewAccessibility")
class ActionBarDrawerView : BaseDrawerView<ActionBarDrawerViewModel> {

    /**
     * Full measured height, recorded once in the constructor; offset 1 restores it and offset 0
     * collapses the view to zero height.
     */
    private var peekHeight: Int = 0
    /**
     * Read by dispatchTouchEvent and written both by setShouldListenToTouches and by the isEnabled
     * flag of incoming title params, so whichever call comes last decides.
     */
    private var interactive = true

    private val binding: ActionBarDrawerLayoutBinding

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Passing true attaches the inflated layout as a child of this view.
        binding = ActionBarDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        Logger.log("init")

        with(binding.actionBar) {
            setShouldHideKeyboardOnTouch(true)
            // The action bar's 1dp bottom line (background_view) is its divider.
            backgroundView.visibility = View.GONE
            viewVisibleOnPeek = false
            heightOnPeekOverwrite = 0
            // The button stays hidden until bindActionButton receives CTA params whose state is
            // visible.
            actionButton.visibility = View.GONE
            btnBack.rotation = 0.0f
        }

        // Measure against the screen size to know the full height used for the slide animation
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        measure(metrics.widthPixels, metrics.heightPixels)
        // Must follow measure, since measuredHeight is only set by it; later height changes never
        // refresh this value.
        peekHeight = measuredHeight

        // The back button's spoken text is replaced outright, while the title's text is only
        // extended.
        binding.actionBar.btnBack.accessibilityDelegate = AccessibilityBackDelegate(context)
        binding.actionBar.txtTitle.accessibilityDelegate = AccessibilityTitleDelegate(context)
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")

        with(binding.actionBar) {
            btnBack.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onClick(v: View) {
                    Logger.log("onBackClicked")
                    // The emitted value carries no data; subscribers react only to the emission
                    // itself.
                    viewModel.getBackClicks().onNext(Any())
                }
            })

            actionButton.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onClick(view: View) {
                    viewModel.getCtaClicks().onNext(Any())
                }
            })
        }

        with(viewModel) {
            // The hosting Activity is the lifecycle owner, so these observers are also dropped
            // when that Activity is destroyed, even without a detach.
            getHomeState().observe(context as LifecycleOwner) { onPeekChanged(this@ActionBarDrawerView, it) }
            getCloseEvents().observe(context as LifecycleOwner) { onDrawerSlide(this@ActionBarDrawerView, it) }
            getVisibility().observe(context as LifecycleOwner) { onVisibilityChanged(this@ActionBarDrawerView, it) }
            getActionBarParams().observe(context as LifecycleOwner) { onTitleChanged(this@ActionBarDrawerView, it) }
            getCtaParams().observe(context as LifecycleOwner) { bindActionButton(this@ActionBarDrawerView, it) }
        }
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        with(viewModel) {
            // removeObservers(owner) drops every observer bound to this Activity on these streams,
            // not only the ones added in onAttachedToDrawer.
            getActionBarParams().removeObservers(context as LifecycleOwner)
            getCtaParams().removeObservers(context as LifecycleOwner)
            getHomeState().removeObservers(context as LifecycleOwner)
            getCloseEvents().removeObservers(context as LifecycleOwner)
            getVisibility().removeObservers(context as LifecycleOwner)
        }
    }

    private class AccessibilityBackDelegate(private val context: Context) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(view, info)
            // Besides the new label, the click action is given a custom hint so screen readers
            // announce what tapping does.
            info?.text = context.getString(R.string.redesign_accessibility_search_back)
            info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getString(R.string.redesign_accessibility_search_back_hint)))
        }
    }

    private class AccessibilityTitleDelegate(private val context: Context) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(view, info)
            info?.text = "${info?.text} ${context.getString(R.string.redesign_accessibility_search_title)}"
        }
    }

    override val viewModelClass: KClass<ActionBarDrawerViewModel>
        get() = ActionBarDrawerViewModel::class

    companion object {
        private fun onPeekChanged(view: ActionBarDrawerView, isPeek: Boolean?) {
            isPeek?.let {
                Logger.log("drawerOnPeek isPeek $it")
                // Peek maps to offset 0 (zero height, alpha 0.75); any other state maps to offset
                // 1 (full height, opaque).
                view.applySlideOffset(if (it) 0.0f else 1.0f)
            }
        }

        private fun onDrawerSlide(view: ActionBarDrawerView, event: DrawerSlideEvent?) {
            event?.let {
                view.applySlideOffset(it.slideOffset)
                // Visibility is settled only when the slide has stopped: an offset of 0.6 keeps
                // the view shown, while 0.5 or below hides it.
                if (!it.isSliding) {
                    if (it.slideOffset > 0.5f) view.setVisible(true) else view.setVisible(false)
                }
            }
        }

        private fun onVisibilityChanged(view: ActionBarDrawerView, isVisible: Boolean?) {
            isVisible?.let {
                Logger.log("isVisible $isVisible")
                view.setVisible(it)
            }
        }

        private fun onTitleChanged(view: ActionBarDrawerView, titleText: ActionBarDrawerViewModel.ActionBarParams?) {
            titleText?.let {
                Logger.log("titleText $it")
                view.binding.actionBar.txtTitle.text = it.title
                // A disabled title makes the whole bar swallow touches until it is enabled again.
                view.interactive = it.isEnabled
            }
        }

        private fun bindActionButton(view: ActionBarDrawerView, ctaParams: ActionBarDrawerViewModel.CTABtnParams) {
            with(view.binding.actionBar.actionButton) {
                setTextOrHide(ctaParams.doneText)
                setVisible(ctaParams.state.isVisible)
                // Clickable only when the button is both visible and enabled; a visible but
                // disabled button keeps the disabled style and ignores taps.
                isClickable = ctaParams.state.isVisible && ctaParams.state.isEnabled
                if (ctaParams.state.isEnabled) setStyle(R.style.navigation_primary_enabled_left, R.color.orange30) else setStyle(R.style.navigation_primary_disabled_left, R.color.orange50)
                // A fresh delegate is set on each bind and captures the current params, so the
                // click hint always uses the latest accessibilityResource.
                accessibilityDelegate = object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(v, info)
                        info?.let {
                            it.text = "${info.text} ${view.context.getString(R.string.redesign_accessibility_button)}"
                        }
                        info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, view.context.getString(ctaParams.accessibilityResource)))
                    }
                }
            }
        }
    }

    private fun applySlideOffset(slideOffset: Float) {
        // With peekHeight 200, offset 0.5 gives a height of 100 and an alpha of 0.875.
        setHeightFraction(slideOffset)
        // From 0.75 while collapsed to fully opaque when open.
        alpha = lerp(0.75f, 1f, slideOffset)
    }

    private fun setHeightFraction(factor: Float) {
        with(layoutParams) {
            // toInt truncates, so 200 × 0.333 gives 66 rather than 67.
            height = (peekHeight * factor).toInt()
            // Assigning layoutParams back makes the view request a new layout with the changed
            // height.
            layoutParams = this
        }
    }

    /** Whether the bar takes touches; false makes dispatchTouchEvent swallow them (the header turns it off while it slides). */
    fun setShouldListenToTouches(shouldListen: Boolean) {
        interactive = shouldListen
    }

    // Swallows all touches while the action bar is not interactive
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true marks the event as consumed, so no child sees it.
        return if (interactive) super.dispatchTouchEvent(ev) else true
    }
}
