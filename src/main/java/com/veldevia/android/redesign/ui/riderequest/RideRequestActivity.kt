/*
 * Hosts the ride request screen in Compose and connects it to RideRequestViewModel.
 * onCreateActivity draws the view model's screen state inside a bottom sheet layout and sends each
 * sheet position back to the view model. It then subscribes to the view model's LiveData signals,
 * which open menus, show the cancel dialog or close the activity. Back presses go to the view
 * model instead of finishing directly, so the view model decides when a close signal fires.
 */
package com.veldevia.android.redesign.ui.riderequest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.BottomSheet
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.BasicDialog
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.openScreen
import com.veldevia.android.redesign.ui.riderequest.composeables.RideRequestBottomSheet
import com.veldevia.android.redesign.ui.riderequest.composeables.RideRequestScreenState
import com.veldevia.android.redesign.ui.riderequest.composeables.RideRequestScreen
import kotlin.reflect.KClass
import unnamed.CancelListener
import unnamed.Logger
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

class RideRequestActivity : BaseActivity<RideRequestViewModel>() {

    companion object {
        /**
         * Launches the screen with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RideRequestActivity::class.java))
        }
    }

    /**
     * Asks for a toolbar with both a leading and a trailing icon.
     */
    override fun createScreenConfig(): ToolbarConfig {
        return ToolbarConfig.Builder(ToolbarStyles(ToolbarIcons.Leading, ToolbarIcons.Trailing))
    }

    /**
     * Only the basic dialog variant draws anything; every other DialogType produces no UI.
     */
    @Composable
    private fun DialogContentByType(type: DialogType) {
        if (type is DialogType.BasicDialog) BasicDialog(type.state, null)
    }

    /**
     * super is not called, so the activity stays open until the view model emits on
     * dismissLiveData or finishLiveData.
     */
    override fun onBackPressed() {
        viewModel().onFinishRequested()
    }

    override fun viewModelClass(): KClass<RideRequestViewModel>  {
        return RideRequestViewModel::class
    }

    /**
     * The bundle may be null and is passed on unchanged as the dialog's arguments; the listener is
     * attached before show so it is set by the time the dialog appears.
     */
    private fun showCancelFragmentDialog(bundle: Bundle?, callback: CancelListener) {
        val dialog = CancelFragmentDialog(this)
        dialog.arguments = bundle
        dialog.setCancelListener(callback)
        dialog.show(supportFragmentManager, "CancelFragmentDialog")
    }

    /**
     * Every observer is bound to this activity's lifecycle, so callbacks arrive only while it is
     * active and are dropped when it is destroyed.
     */
    private fun setObservers() {
        viewModel().showMenuLiveData.observe(this) { params ->
            openScreen(params)
        }

        viewModel().navigationLiveData.observe(this) {
            showCancelFragmentDialog(it.bundle, it.callback)
        }

        // A dismiss signal ends the activity at once through finish(), whereas a finish signal
        // goes through closeScreen() from the base class.
        viewModel().dismissLiveData.observe(this) {
            finish()
        }

        viewModel().finishLiveData.observe(this) {
            closeScreen()
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        setContent {
            // One read of the state feeds both the sheet content and the scaffold content, so both
            // draw the same snapshot.
            val state = viewModel().screenState.value
            // The sheet starts collapsed, and remember keeps this state object across
            // recompositions, so the LaunchedEffect keyed on it is not restarted.
            val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
                bottomSheetState = BottomSheetState(BottomSheetValue.Collapsed, LocalDensity.current)
            )
            val coroutineScope = rememberCoroutineScope()

            // Keeps the view model informed about the current bottom sheet position
            LaunchedEffect(bottomSheetScaffoldState) {
                // snapshotFlow emits the starting value first and then only on changes, so the
                // view model gets Collapsed and then each later transition.
                snapshotFlow { bottomSheetScaffoldState.bottomSheetState.currentValue }.collect { sheetValue ->
                    viewModel().bottomSheetState.onNext(sheetValue)
                }
            }

                ComposeActivity(
                    state = state,
                    content = { _, _, _ ->
                        BottomSheet(
                            peekHeight = dimensionResource(id = R.dimen.ride_request_legacy_peek_height),
                            bottomSheetScaffoldState = bottomSheetScaffoldState,
                            bottomSheetContent = {
                                when (state) {
                                    is RideRequestScreenState.ActiveRequest -> state.bottomSheet?.let { RideRequestBottomSheet(it) }
                                    // An empty state, or an active request without sheet data,
                                    // leaves the sheet blank.
                                    RideRequestScreenState.EmptyScreenState -> {
                                    }
                                }
                            },
                            scaffoldContent = {
                                RideRequestScreen(state)
                            }
                        )
                    }
                )
        }
        // Observers are registered only after the content is set.
        setObservers()
    }
}
