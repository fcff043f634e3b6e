/*
 * Sets up the bottom drawer shown for the HOME_SEARCH state and routes its show and exit events.
 * During construction it asks GettFactory for that state's content views and logic views, hands
 * both to the base drawer, and sets the peek size from the content views. Touches taken over from
 * children fire the view model's trigger. Once created, it observes the view model's drawer
 * events: it either shows the drawer with the given info or runs the exit and reports it back.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.redesign.ui.base.BaseGettDrawer
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.extentions.trigger
import unnamed.Logger

class HomeSearchDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGettDrawer<HomeSearchDrawerModel>(context, attrs, defStyleAttr) {

    init {
        setDrawerTAG("GettDrawer - HomeSearchDrawer")

        val views = GettFactory.createDrawerViews(
            GettFactory.drawerViewsForState(GettStates.States.HOME_SEARCH),
            context
        )
        onDrawerViews(views)

        // The peek height is measured from the same views just handed to the base, and that single
        // value fills both fields of PeekSizeParams.
        val calculatePeekHeight = calculatePeekHeight(views, false)
        onPeekInfoChanged(DrawerEvents.PeekSizeParams(
            calculatePeekHeight,
            calculatePeekHeight
        ))

        onDrawerLogicViews(
            GettFactory.createLogicViews(
                GettFactory.logicViewsForState(GettStates.States.HOME_SEARCH),
                context
            )
        )

        // Touches taken over from child views are forwarded to the view model as a trigger
        setViewModelForTakeOverTouchOfChildren {
            viewModel.touchTakeOverTrigger().trigger(Any())
        }
    }

    override fun getViewModelClass() = HomeSearchDrawerModel::class

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.info("onCreate")
        // The hosting context is cast to LifecycleOwner, so the drawer must live in a context that
        // is one, or this cast throws.
        viewModel.drawerEvents().observe(
            context as LifecycleOwner,
            Observer {
                Logger.info("showDrawer")
                when (it) {
                    is DrawerEvents.DrawerData.ShowDrawerState -> {
                        Logger.debug("showDrawer")
                        showDrawer(it.drawerInfo)
                    }
                    is DrawerEvents.DrawerData.ExitDrawerState -> {
                        Logger.debug("onExitState")
                        onExitState(it.withAnimation)
                        // The view model hears of the exit only after onExitState has been called
                        // with the event's animation flag.
                        viewModel.onDrawerExited()
                    }
                }
            })
    }
}
