/*
 * Shows a promotion row that switches between a shimmer placeholder while loading and a bound
 * icon, text and click handler once shown, following the view model's promotion UI mode. A touch
 * gate, set from outside through setTouchesDisabled, decides whether touches reach this view at
 * all, and it starts closed. The observer is registered on attach against the hosting context as
 * lifecycle owner and removed on detach.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.facebook.shimmer.ShimmerFrameLayout
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger
import kotlin.reflect.KClass

class PromotionDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<PromotionDrawerViewModel>(
    context, attrs, defStyleAttr
) {
    /**
     * This starts as true, so the view swallows touches until a caller enables them.
     */
    private var touchesDisabled = true

    init {
        Logger.log("init")
        LayoutInflater.from(context).inflate(R.layout.promotion_area_drawer_layout, this)
    }

    fun setTouchesDisabled(disable: Boolean) {
        Logger.log("disableForTouches $disable")
        touchesDisabled = disable
    }

    // While disabled, every touch is consumed without reaching the children
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Because super is skipped while disabled, the click listener that Show sets on this view
        // also never fires.
        return if (!touchesDisabled) {
            super.dispatchTouchEvent(ev)
        } else touchesDisabled
    }

    override val viewModelClass: KClass<PromotionDrawerViewModel>
        get() = PromotionDrawerViewModel::class

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        viewModel.onPromotionUiMode.observe(context as LifecycleOwner, {
            it ?: return@observe
            Logger.log("promotionUiMode")
            // Views are looked up with ?., so a layout lacking one of these ids skips that step
            // instead of throwing.
            when (it) {
                is PromotionDrawerViewModel.PromotionUiMode.Loading -> {
                    findViewById<LinearLayout>(R.id.promotion_layout)?.visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.promotion_shimmer_layout)?.also { view ->
                        view.visibility = View.VISIBLE
                        view.startShimmer()
                    }
                    // Clearing the listener keeps a tap on the placeholder from running a handler
                    // left over from an earlier Show.
                    this.setOnClickListener(null)
                }
                is PromotionDrawerViewModel.PromotionUiMode.Show -> {
                    findViewById<ImageView>(R.id.img_promotion)?.also { view ->
                        view.setImageResource(it.promotionIcon)
                    }
                    findViewById<TextView>(R.id.txt_promotion)?.also { view ->
                        view.text = it.promotionText
                    }

                    findViewById<LinearLayout>(R.id.promotion_layout)?.visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.promotion_shimmer_layout)?.also { view ->
                        view.visibility = View.GONE
                        // Stopping the shimmer once it is hidden ends an animation that can no
                        // longer be seen.
                        view.stopShimmer()
                    }
                    this.setOnClickListener(it.onClick)
                }
            }
        })
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // This removes every observer tied to the context on this LiveData, including any others
        // registered with the same owner.
        viewModel.onPromotionUiMode.removeObservers(context as LifecycleOwner)
    }
}
