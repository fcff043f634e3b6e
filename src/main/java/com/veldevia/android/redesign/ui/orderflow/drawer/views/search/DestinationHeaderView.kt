/*
 * Builds a drawer header that stacks an action bar over a promotion area and registers both as
 * child drawer views. Once attached to the drawer, it observes three LiveData streams from its
 * view model. The peek state decides which child is on top, how opaque each one is and whether the
 * promotion takes touches. Slide progress drives the same cross-fade continuously and toggles this
 * view's visibility, and a separate flag shows or hides the view outright. Observers are bound to
 * the hosting context as lifecycle owner and removed on detach, so every attach needs a matching
 * detach.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.customviews.StatusBar
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import unnamed.Logger
import kotlin.reflect.KClass

class DestinationHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<DestinationHeaderViewModel>(
    context, attrs, defStyleAttr
) {

    override val viewModelClass: KClass<DestinationHeaderViewModel>
        get() = DestinationHeaderViewModel::class

    init {
        Logger.log("init")
        // Inflation must run before the findViewById calls below, which use !! and would throw if
        // the layout lacked these ids.
        LayoutInflater.from(context).inflate(R.layout.destination_header_drawer_layout, this)
        findViewById<StatusBar>(R.id.status_bar)!!.visibility = View.GONE
        viewVisibleOnPeek = true
        // toInt truncates the pixel dimension, so 56.7px becomes 56.
        heightOnPeekOverwrite =
            resources.getDimension(R.dimen.destination_header_view_height).toInt()

        // The cast is unchecked because Kotlin generics are invariant, so a view typed to a
        // subclass view model has to be cast to match the parameter type of addChildDrawerView.
        findViewById<ActionBarDrawerView>(R.id.action_bar_container)!!.also {
            @Suppress("UNCHECKED_CAST")
            addChildDrawerView(it as BaseDrawerView<BaseDrawerViewModel>)
        }
        findViewById<PromotionDrawerView>(R.id.promotion_container)!!.also {
            @Suppress("UNCHECKED_CAST")
            addChildDrawerView(it as BaseDrawerView<BaseDrawerViewModel>)
        }
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        // The cast throws unless the context is a LifecycleOwner. On peek (true) the alpha input
        // is 0, the promotion accepts touches and is raised above the action bar; off peek the
        // input is 1, promotion touches are blocked and the action bar goes on top.
        viewModel.drawerOnPeek.observe(context as LifecycleOwner, {
            it ?: return@observe

            Logger.log("drawerOnPeek isPeek $it")

            updateHeaderAlpha(
                if (it) {
                    0.0f
                } else {
                    1.0f
                }
            )
            findViewById<PromotionDrawerView>(R.id.promotion_container)!!.setTouchesDisabled(!it)

            if (it) {
                findViewById<PromotionDrawerView>(R.id.promotion_container)!!.bringToFront()
            } else {
                findViewById<ActionBarDrawerView>(R.id.action_bar_container)!!.bringToFront()
            }
        })

        viewModel.viewAnimating.observe(context as LifecycleOwner, {
            it ?: return@observe
            Logger.log("viewAnimating ${it.slideOffset}")
            updateHeaderAlpha(it.slideOffset)
            if (it.isSliding) {
                // This applies only while sliding: an offset of 0.6 shows the view, while 0.5 or
                // below hides it.
                if (it.slideOffset > 0.5f) {
                    this.setVisible(true)
                } else {
                    this.setVisible(false)
                }
            }
            // Any offset short of fully open (1.0) stops the action bar listening to touches, and
            // this view only ever turns that off, never back on.
            if (it.slideOffset < 1.0f) {
                findViewById<ActionBarDrawerView>(R.id.action_bar_container)!!
                    .setShouldListenToTouches(false)
            }
        })

        viewModel.isVisible.observe(context as LifecycleOwner, {
            it ?: return@observe
            Logger.log("isVisible $it")

            this.setVisible(it)
        })
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // removeObservers drops every observer registered with this owner on each LiveData, not
        // only the ones added in onAttachedToDrawer.
        viewModel.drawerOnPeek.removeObservers(context as LifecycleOwner)
        viewModel.viewAnimating.removeObservers(context as LifecycleOwner)
        viewModel.isVisible.removeObservers(context as LifecycleOwner)
    }

    // Cross-fades the action bar and the promotion area for the given slide offset
    private fun updateHeaderAlpha(alpha: Float) {
        val actionBarContainerOpacity =
            getOpenProgress(alpha)
        findViewById<ActionBarDrawerView>(R.id.action_bar_container)!!.also {
            it.alpha = actionBarContainerOpacity
        }

        val promotionContainerOpacity = getOpenProgress(getInverseOffset(alpha))
        findViewById<PromotionDrawerView>(R.id.promotion_container)!!.also {
            it.alpha = promotionContainerOpacity
        }
    }
}
