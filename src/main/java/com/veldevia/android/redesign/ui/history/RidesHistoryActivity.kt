/*
 * Hosts the ride history screen in a ComposeView and feeds it the view model's screen state. Two
 * result launchers are registered when the activity is constructed. The reload launcher reloads
 * the history on RESULT_OK, and both launchers close the compose host on result code 999. The
 * companion's start both launches the activity and returns its Intent.
 */
package com.veldevia.android.redesign.ui.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.history.compose.HistoryScreen
import com.veldevia.android.redesign.ui.history.viewModel.RidesHistoryViewModel
import kotlin.reflect.KClass as KClassRef

class RidesHistoryActivity : BaseActivity<RidesHistoryViewModel>() {
    override fun createViewModelProvider(): KClassRef<RidesHistoryViewModel> {
        return RidesHistoryViewModel::class
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // The state is read once, and the same object goes both to the ComposeActivity wrapper and
        // to HistoryScreen.
        val screenState = viewModel.screenState()

        val view = ComposeView(this)
        view.setContent {
            // The wrapper's three lambda arguments are ignored, so the content depends only on
            // screenState.
            ComposeActivity(screenState) { _, _, _ ->
                HistoryScreen(screenState)
            }
        }
        setContentView(view)
    }

    /**
     * Registering in a property initializer happens during construction, which the Activity Result
     * API requires to be before the activity is STARTED.
     */
    val reloadLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onReloadResult(this, result)
        }
    
    val errorLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onErrorResult(this, result)
        }


    companion object {

        /**
         * The activity is already launched when this returns, so callers must not start the
         * returned Intent again.
         */
        fun start(context: Context): Intent {
            val launcherIntent = Intent(context, RidesHistoryActivity::class.java)
            context.startActivity(launcherIntent)
            return launcherIntent
        }

        // --- Result Handlers ---

        private fun onErrorResult(activity: RidesHistoryActivity, result: ActivityResult) {
            // 999 is the app's own result code for closing the compose host
            if (result.resultCode == 999) {
                activity.composeHost.finishActivity()
            }
        }

        private fun onReloadResult(activity: RidesHistoryActivity, result: ActivityResult) {
            // The two checks are independent: RESULT_OK reloads, 999 closes, and any other code
            // such as RESULT_CANCELED does nothing.
            if (result.resultCode == Activity.RESULT_OK) {
                activity.viewModel.reloadHistory()
            }
            if (result.resultCode == 999) {
                activity.composeHost.finishActivity()
            }
        }
    }

}
