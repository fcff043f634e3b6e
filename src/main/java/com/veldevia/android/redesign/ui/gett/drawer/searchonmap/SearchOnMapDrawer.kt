/*
 * Handles the search-on-map drawer. When built, it tags itself, adds the child views the factory
 * lists for SEARCH_ON_MAP, and stops the bottom sheet from being dragged. Once its lifecycle is
 * created, it reacts to the view model's drawer events. A show event opens the drawer with its
 * info. An exit event runs the exit transition, optionally animated, and then reports back to the
 * view model.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseGettDrawer
import com.veldevia.android.redesign.ui.base.DrawerEvents.DrawerData
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.reflect.KClass
import unnamed.Logger

class SearchOnMapDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseGettDrawer<SearchOnMapDrawerModel>(context, attrs, defStyleAttr) {

    init {

        setDrawerTAG("GettDrawer - SearchOnMapDrawer")
        onDrawerViews(
            GettFactory.createDrawerViews(
                GettFactory.drawerViewsForState(GettStates.States.SEARCH_ON_MAP), context
            )
        )

        setBottomSheetDraggable(false)
    }

    override fun getViewModelClass(): KClass<SearchOnMapDrawerModel> {
        return SearchOnMapDrawerModel::class
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.log("onCreate")

        // The observer is tied to the context's lifecycle, not to the owner passed into onCreate,
        // so that context must be a LifecycleOwner.
        viewModel.drawerEvents().observe(context as LifecycleOwner) {
            Logger.log("showDrawer")
            when (it) {
                is DrawerData.ShowDrawerState -> {
                    Logger.logEnd("showDrawer")
                    showDrawer(it.drawerInfo)
                }

                is DrawerData.ExitDrawerState -> {
                    Logger.logEnd("onExitState withAnimation ${it.withAnimation}")
                    onExitState(it.withAnimation)
                    // This runs only after onExitState has started the exit, so the view model
                    // hears of the exit after the drawer has begun leaving.
                    viewModel.onDrawerExited()
                }
            }

        }
    }
}
