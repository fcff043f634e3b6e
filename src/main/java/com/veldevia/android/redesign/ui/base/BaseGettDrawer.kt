/*
 * Bridges a GettDrawer and a view model in both directions. Drawer callbacks for overlay clicks,
 * slide offset, peek size and UI mode are pushed into the view model. In onCreate, the drawer
 * observes the view model's LiveData to rebuild its peek views, change height, toggle dragging and
 * the notch, open or close, and take over touch. The hosting context must be a BaseActivity and
 * also a LifecycleOwner, because both casts run unguarded.
 */
package com.veldevia.android.redesign.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.Logger
import kotlin.reflect.KClass

abstract class BaseGettDrawer<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : GettDrawer(context, attrs, defStyleAttr) where T : BaseGettDrawerModel {

    /**
     * The view model is resolved eagerly during construction by reading the Lazy's value, so
     * getViewModelClass runs before subclass fields are initialized and must not depend on them.
     * It is scoped to the hosting activity.
     */
    @get:JvmName("currentViewModel")
    val viewModel: T = (context as BaseActivity<*>).viewModelForClass(getViewModelClass()).value

    /** GettDrawer's view model: [viewModel]. */
    override fun getViewModel(): T = viewModel

    abstract fun getViewModelClass(): KClass<T>

    override fun onOverlayClick() {
        viewModel.overlayClickEvent().trigger(Any())
    }

    override fun onSlideOffsetChanged(slideOffset: Float) {
        viewModel.slideOffsetEvent().trigger(slideOffset)
    }

    override fun onPeekInfoChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.log("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        viewModel.onPeekSizeChanged(drawerPeekSizeParams)
    }

    override fun onUiModeChanged(uiMode: DrawerUiModes) {
        Logger.log("bottomSheetUiMode $uiMode")
        viewModel.uiModeEvent().trigger(uiMode)
    }

    fun hideBottomShadow() {
        Logger.log("hideBottomShadow")
        viewModel.setBottomShadowVisible(false)
    }

    fun showBottomShadow() {
        Logger.log("showBottomShadow")
        viewModel.setBottomShadowVisible(true)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Each new set of peek view descriptors is turned into views by GettFactory with this
        // context and then handed to the drawer.
        viewModel.drawerViewsToPeek().observe(context as LifecycleOwner) { drawerViewsSet ->
            Logger.log("onNewViewsToPeek")
            onDrawerViews(GettFactory.createDrawerViews(drawerViewsSet, context))
        }

        viewModel.changeHeightEvent().observe(context as LifecycleOwner) {
            Logger.log("changeHeightAnimationDrawer")
            onDrawerHeightChange(it)
        }
        viewModel.drawerDraggable().observe(context as LifecycleOwner) {
            Logger.log("drawerDraggable $it")
            setBottomSheetDraggable(it)
        }
        viewModel.notchEnabled().observe(context as LifecycleOwner) {
            Logger.log("is notch enabled $it")
            setNotchVisibility(it)
        }


        viewModel.openDrawerEvent().observe(context as LifecycleOwner) {
            Logger.log("openDrawer")
            openDrawer()
        }

        viewModel.closeDrawerEvent().observe(context as LifecycleOwner) {
            Logger.log("closeDrawer")
            closeDrawer()
        }
        // The notchEnabled observer above also calls setNotchVisibility, so whichever of the two
        // emits last decides the notch.
        viewModel.notchVisible().observe(context as LifecycleOwner) {
            setNotchVisibility(it)
        }
        viewModel.takeOverTouchEvent().observe(context as LifecycleOwner) {
            setTakeOverTouchEnabled(it)
        }

    }
}
