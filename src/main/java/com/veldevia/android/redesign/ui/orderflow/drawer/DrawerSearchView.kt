/*
 * Connects this drawer widget to a DrawerSearchViewModel in both directions. The init block gets
 * the view model from the hosting activity through Koin and hides the drawer. It then observes the
 * view model's LiveData streams, with the context as lifecycle owner, and turns each non-null
 * emission into a drawer action: building child views and their peek size, animations, show, open
 * and close, draggability, notch visibility and touch takeover. In the other direction, slide
 * offsets, UI mode changes, peek size changes and child touches are pushed back into the view
 * model. The context must be both a BaseActivity and a LifecycleOwner, because it is cast to each.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import com.veldevia.android.redesign.ui.orderflow.enums.OrderFactory
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.veldevia.android.redesign.ui.base.DrawerEvents as DrawerSizeParams
import unnamed.Logger

class DrawerSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GettDrawer(context, attrs, defStyleAttr) {

    fun onDrawerReady() {
    }

    /**
     * Forwards every slide offset unchanged into the view model's slideSubject.
     */
    override fun onSlideOffsetChanged(slideOffset: Float) {
        viewModel.slideSubject.onNext(slideOffset)
    }

    /**
     * Returns the same instance that the init block wires up, so the base drawer and this class
     * share one view model.
     */
    override fun getViewModel(): BaseCustomViewModel {
        return viewModel
    }

    /**
     * This is declared above the init block, so it is assigned before init reads it, because
     * Kotlin runs initializers in textual order. The cast throws if the view is inflated with a
     * context that is not a BaseActivity.
     */
    private val viewModel: DrawerSearchViewModel = (context as BaseActivity<*>).getViewModel<DrawerSearchViewModel>()

    init {
        // The drawer starts hidden, and the view model is initialised before any observer is
        // attached.
        setDrawerTAG("GettDrawer - DrawerSearchView")
        setDrawerVisibility(false)
        viewModel.initDrawer()

        with(viewModel) {

            (context as LifecycleOwner)
                    .run {

                        // Builds the child views from the emitted data and hands them to the
                        // drawer. It measures their peek height and reports that one value as both
                        // fields of PeekSizeParams. That call goes through this class's
                        // onPeekInfoChanged, so the view model also receives it.
                        drawerViews.observe(this@run) {
                            // A null emission is ignored here and in every observer below.
                            it?.run {
                                Logger.log("onNewViewsToPeek")
                                val views = OrderFactory.createDrawerViews(it, context)
                                onDrawerViews(views)

                                val peekSize = calculatePeekHeight(views, false)
                                onPeekInfoChanged(DrawerSizeParams.PeekSizeParams(peekSize, peekSize))
                            }
                        }

                        exitAnimation.observe(this@run) {
                            it?.run {
                                Logger.log("onExitState")
                                onExitState(it)
                            }
                        }
                        heightAnimation.observe(this@run) {
                            it?.run {
                                Logger.log("changeHeightAnimationDrawer")
                                onDrawerHeightChange(it)
                            }
                        }
                        showDrawerTrigger.observe(this@run) {
                            it?.run {
                                Logger.log("showDrawer")
                                showDrawer(it)
                            }
                        }
                        // Inside run, this is the non-null emitted value, so the drawer's
                        // draggability follows it directly.
                        drawerDraggable.observe(this@run) {
                            it?.run {
                                Logger.log("drawerDraggable $this")
                                setBottomSheetDraggable(this)
                            }
                        }
                        // This stream controls only the notch image, not whether the drawer itself
                        // is shown.
                        drawerVisibility.observe(this@run) {
                            it?.run {
                                Logger.log("notchImageVisibility $it")
                                setNotchVisibility(it)
                            }
                        }

                        openDrawerTrigger.observe(this@run) {
                            it?.run {
                                Logger.log("openDrawer")
                                openDrawer()
                            }
                        }

                        closeDrawerTrigger.observe(this@run) {
                            it?.run {
                                Logger.log("closeDrawer")
                                closeDrawer()
                            }
                        }

                        // The outstanding-balance value switches touch takeover on or off.
                        outstandingBalance.observe(this@run) {
                            it?.run {
                                setTakeOverTouchEnabled(it)
                            }
                        }
                    }

            // Each child touch pushes a fresh Any into touchSubject. Only the occurrence matters,
            // not the payload.
            setViewModelForTakeOverTouchOfChildren {
                viewModel.touchSubject.onNext(Any())
            }

        }
    }


    /**
     * Logs the new UI mode and forwards it to the view model's drawerUiModeSubject.
     */
    override fun onUiModeChanged(uiMode: DrawerEnums.DrawerUiModes) {
        Logger.log("bottomSheetUiMode $uiMode")
        viewModel.drawerUiModeSubject.onNext(uiMode)
    }

    /**
     * This is called both by the drawer and by the drawerViews observer above. It logs the size
     * and passes it to the view model.
     */
    override fun onPeekInfoChanged(drawerPeekSizeParams: DrawerSizeParams.PeekSizeParams) {
        Logger.log("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        viewModel.onPeekSizeChanged(drawerPeekSizeParams)
    }

}
