/*
 * Runs the order flow's search-on-map step as a GettDrawer bound to the activity-scoped
 * DrawerSearchOnMapViewModel. Drawer callbacks for UI mode, peek size and slide offset go into the
 * view model, and its LiveData fields drive the drawer's views, showing, exit, height and
 * draggability. The init block asks the view model to post the first views and the draggable flag
 * before it registers observers. Because postValue delivers later on the main thread and LiveData
 * replays its latest value to a new active observer, those first values still arrive.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer

import android.content.Context
import com.veldevia.android.redesign.ui.base.DrawerEvents
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import com.veldevia.android.redesign.ui.orderflow.enums.OrderFactory
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.DrawerNavigator
import unnamed.Logger

class DrawerSearchOnMapView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GettDrawer(context, attrs, defStyleAttr) {

    private var searchOnMapViewModel: DrawerSearchOnMapViewModel

    // Two-argument constructor used for XML inflation
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun getViewModel(): BaseCustomViewModel = searchOnMapViewModel

    override fun onUiModeChanged(uiModes: DrawerEnums.DrawerUiModes) {
        Logger.d("bottomSheetUiMode $uiModes")
        searchOnMapViewModel.uiModeSubject.onNext(uiModes)
    }

    override fun onPeekInfoChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.d("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // The view model turns the peek size into DrawerSizeParams for the search-on-map
        // navigator.
        searchOnMapViewModel.updatePeekSize(drawerPeekSizeParams)
    }

    fun onCloseIconClicked() {

    }

    /**
     * Each offset goes to a BehaviorSubject that the view model forwards to the navigator's
     * onDrawerOffset.
     */
    override fun onSlideOffsetChanged(slideValue: Float) {
        searchOnMapViewModel.slideValueSubject.onNext(slideValue)
    }

    init {
        // Requires a BaseActivity context that is also a LifecycleOwner; the casts below throw for
        // any other context.
        searchOnMapViewModel = (context as BaseActivity<*>).getViewModel<DrawerSearchOnMapViewModel>()
        setDrawerTAG("GettDrawer - DrawerSearchOnMapView Drawer")
        setDrawerVisibility(false)
        // Posts the SEARCH_ON_MAP drawer views and draggable = false, so the drawer starts out not
        // draggable.
        searchOnMapViewModel.initDrawer()
        searchOnMapViewModel.drawerViews.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("onNewViewsToPeek")
                val drawerViews = OrderFactory.createDrawerViews(it, context)
                onDrawerViews(drawerViews)
            }
        }
        // The flag says whether to exit with animation, and it is true only when the parent order
        // state was SEARCH_ON_MAP.
        searchOnMapViewModel.hideEvent.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("onExitState withAnimation $it")
                onExitState(it)
            }
        }
        searchOnMapViewModel.heightChange.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("changeHeightAnimationDrawer")
                onDrawerHeightChange(it)
            }
        }
        searchOnMapViewModel.showDrawerModal.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("drawerPeek")
                showDrawer(it)
            }
        }
        searchOnMapViewModel.drawerDraggable.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("drawerDraggable $it")
                setBottomSheetDraggable(it)
            }
        }
    }
}
