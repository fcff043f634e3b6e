/*
 * Hosts the bottom drawer for the confirmation state. At construction it asks GettFactory for the
 * CONFIRMATION drawer views and logic views and hands both to the base drawer. Once created, it
 * observes drawer events from its view model. Each event either shows the drawer or exits it, and
 * after an exit the view model is told the exit ran. Sheet movement and scroll edges show or hide
 * the bottom shadow.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.ui.base.BaseGettDrawer
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettStates

import kotlin.reflect.KClass

import unnamed.Logger

class ConfirmationDrawer @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : BaseGettDrawer<ConfirmationDrawerModel>(context, attrs, defStyleAttr) {

    init {
        setDrawerTAG("GettDrawer - ConfirmationDrawer")
        val factory = GettFactory
        // The views are created from the lists the factory returns for the state, and the drawer
        // views are handed over before the logic views.
        factory.drawerViewsForState(GettStates.States.CONFIRMATION).also {
            onDrawerViews(factory.createDrawerViews(it, context))
        }
        factory.logicViewsForState(GettStates.States.CONFIRMATION).also {
            onDrawerLogicViews(factory.createLogicViews(it, context))
        }
    }


    override fun onSheetStateChanged(isUp: Boolean) {
        // Moving up hands off to onMovedUp, and moving down brings the bottom shadow back.
        if (isUp) onMovedUp() else showBottomShadow()
    }

    override fun onScrollEdgeReached(toTop: Boolean) {
        // Reaching the top edge hides the shadow. Reaching any other edge is handled as having
        // scrolled away from the top.
        if(toTop) hideBottomShadow() else onScrolledFromTop()
    }

    override fun getViewModelClass(): KClass<ConfirmationDrawerModel> = ConfirmationDrawerModel::class

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.debug("onAttachedToWindow")
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.debug("onCreate")

        // The view's context is cast to LifecycleOwner, so the drawer must be hosted by one, or
        // this throws ClassCastException. Observation is tied to that context's lifecycle, not to
        // the owner passed into onCreate.
        viewModel.drawerEvents().observe((context as LifecycleOwner)) { showHideDrawer(it) }
    }

    private fun showHideDrawer(drawerData : DrawerEvents.DrawerData) {
        Logger.debug("showHideDrawer")
        when (drawerData) {
            is DrawerEvents.DrawerData.ShowDrawerState -> {
                Logger.info("showDrawer")
                // Accessibility users see the drawer state without its entry animation.
                val drawerInfo = if (AccessibilityUtils.isTouchExplorationOn()) drawerData.drawerInfo.copy(isEntryAnimation = false) else drawerData.drawerInfo
                showDrawer(drawerInfo)
            }

            is DrawerEvents.DrawerData.ExitDrawerState -> {
                Logger.info("onExitState")
                // The exit is started before the view model is notified, so onDrawerExited always
                // follows the onExitState call.
                onExitState(drawerData.withAnimation)
                viewModel.onDrawerExited()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.debug("onDetachedFromWindow")
    }
}
