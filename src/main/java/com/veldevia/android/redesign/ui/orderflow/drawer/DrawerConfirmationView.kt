/*
 * Runs the order flow's confirmation step as a GettDrawer, taking its view model from the owning
 * activity through Koin. Drawer callbacks for UI mode, peek size, slide offset and the close icon
 * are pushed into the view model's subjects. In the other direction, the view model's LiveData
 * fields drive the drawer: the views it holds, showing, exit, height, draggability, the notch, and
 * open, close or nudge commands. All observers are registered in the init block against the
 * activity's lifecycle, and each one ignores null values.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer

import android.content.Context
import com.veldevia.android.redesign.ui.base.DrawerEvents
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import com.veldevia.android.redesign.ui.orderflow.enums.OrderFactory
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.DrawerNavigator
import unnamed.Logger

class DrawerConfirmationView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GettDrawer(context, attrs, defStyleAttr) {

    /**
     * Assigned only in init; Koin's getViewModel on the activity ties the instance to that
     * activity's ViewModelStore.
     */
    private var confirmationViewModel: DrawerConfirmationViewModel

    // Two-argument constructor used for XML inflation
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun getViewModel(): BaseCustomViewModel = confirmationViewModel

    /**
     * The view keeps no UI-mode state of its own and only forwards each mode to the view model's
     * subject.
     */
    override fun onUiModeChanged(uiModes: DrawerEnums.DrawerUiModes) {
        Logger.d("bottomSheetOnPeek $uiModes")
        confirmationViewModel.drawerUiModeSubject.onNext(uiModes)
    }

    /**
     * The bottom shadow goes through the view model, while onDrawShadowChanged calls the drawer's
     * own showShadow and hideShadow directly.
     */
    fun hideBottomShadow() {
        Logger.d("hideBottomShadow")
        confirmationViewModel.drawerRequestBottomShadow(false)
    }

    fun showBottomShadow() {
        Logger.d("showBottomShadow")
        confirmationViewModel.drawerRequestBottomShadow(true)
    }

    fun onDrawShadowChanged(drawShadow: Boolean) {
        if (drawShadow) showShadow() else hideShadow()
    }

    /**
     * true goes through the view model's bottom-shadow request with false; false calls the
     * drawer's own hideShadow directly.
     */
    fun onScrollDrawerChanged(scrollDrawer: Boolean) {
        if (scrollDrawer) hideBottomShadow() else hideShadow()
    }

    override fun onPeekInfoChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.d("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        confirmationViewModel.bottomSheetPeekSizeChanged(drawerPeekSizeParams)
    }

    /**
     * A fresh Any() is emitted on every click, so each click reaches subscribers as a separate
     * event. The close icon leaves the confirmation as a dim tap does (the VM turns both into a back press).
     */
    fun onCloseIconClicked() {
        confirmationViewModel.drawerDimClicked.onNext(Any())
    }

    /**
     * Called for each slide step, and every offset is pushed to the view model's subject with no
     * filtering.
     */
    override fun onSlideOffsetChanged(slideValue: Float) {
        confirmationViewModel.drawerOnSliding.onNext(slideValue)
    }

    init {
        // The cast means this view can only be built with a BaseActivity context, and any other
        // context throws ClassCastException here; the same context is cast to LifecycleOwner for
        // every observer below.
        confirmationViewModel = (context as BaseActivity<*>).getViewModel<DrawerConfirmationViewModel>()
        setDrawerTAG("GettDrawer - DrawerConfirmationView")
        // The drawer starts hidden until the view model's LiveData values drive it.
        setDrawerVisibility(false)
        confirmationViewModel.drawerViews.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("onNewViewsToPeek")
                // OrderFactory turns the view model's list into views using this context before
                // they are handed to the drawer.
                val drawerViews = OrderFactory.createDrawerViews(it, context)
                onDrawerViews(drawerViews)
            }
        }
        confirmationViewModel.exitAnimation.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("onExitState")
                onExitState(it)
            }
        }
        confirmationViewModel.slideParams.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("changeHeightAnimationDrawer")
                onDrawerHeightChange(it)
            }
        }
        confirmationViewModel.drawerShowModal.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("showDrawer")
                // With an accessibility service enabled, the show params are copied with
                // isEntryAnimation = false, so the drawer appears without its entry animation;
                // otherwise they pass unchanged.
                val accessibilityOn = (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as android.view.accessibility.AccessibilityManager).isEnabled
                showDrawer(if (accessibilityOn) it.copy(isEntryAnimation = false) else it)
            }
        }
        confirmationViewModel.validFlag.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("drawerDraggable $it")
                setBottomSheetDraggable(it)
            }
        }
        confirmationViewModel.confirmationModeValid.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("is notch enabled $it")
                setNotchVisibility(it)
            }
        }
        // The open, close and nudge triggers carry no data that is used here; any non-null value
        // just fires the drawer command.
        confirmationViewModel.openDrawerTrigger.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("openDrawer")
                openDrawer()
            }
        }
        confirmationViewModel.closeDrawerTrigger.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("closeDrawer")
                closeDrawer()
            }
        }
        confirmationViewModel.nudgeTrigger.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.d("startNudge")
                nudgeFromPeek()
            }
        }
    }
}
