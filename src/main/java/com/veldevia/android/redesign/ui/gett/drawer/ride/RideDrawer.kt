/*
 * RideDrawer is the drawer for the RIDE state. On construction it takes the drawer views and logic
 * views that GettFactory lists for that state, hands them to the base drawer in single mode, and
 * makes the bottom sheet draggable. In onCreate it observes the view model's drawer events. A show
 * event activates the given views and shows the drawer. An exit event runs the exit handling and
 * then tells the view model the drawer has exited.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseGettDrawer
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.reflect.KClass
import unnamed.Logger

class RideDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGettDrawer<RideDrawerModel>(context, attrs, defStyleAttr) {

    init {
        setDrawerTAG("GettDrawer - RideDrawer")
        GettFactory.createDrawerViews(GettFactory.drawerViewsForState(GettStates.States.RIDE), context).apply {
            onDrawerViewsSingleMode(this)
        }
        setBottomSheetDraggable(true)
        GettFactory.createLogicViews(GettFactory.logicViewsForState(GettStates.States.RIDE), context).apply {
            onDrawerLogicViews(this)
        }
    }

    override fun getViewModelClass(): KClass<RideDrawerModel> = RideDrawerModel::class

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.log("onCreate")
        // The host context is cast to LifecycleOwner, so a context that is not one throws here.
        // The observer is tied to the host's lifecycle, not to this view.
        viewModel.drawerEvents().observe(context as LifecycleOwner) { value: DrawerEvents.DrawerData ->
            Logger.log("showDrawer")
            when (value) {
                is DrawerEvents.DrawerData.ShowDrawerState -> {
                    Logger.logEvent("showDrawer")
                    setActiveViewsSingleMode(value.views)
                    showDrawerSingleMode(value.drawerInfo)
                }

                is DrawerEvents.DrawerData.ExitDrawerState -> {
                    Logger.logEvent("onExitState")
                    onExitState(value.withAnimation)
                    // This call comes after onExitState, so the view model is told of the exit
                    // only once exit handling has started.
                    viewModel.onDrawerExited()
                }
            }
        }
    }
}
