/*
 * Shows the loyalty program as an activity: start launches it with an explicit intent,
 * setupContent installs Compose content, and that content wraps LoyaltyScreen in the shared
 * ComposeActivity scaffold, with both fed by the view model's uiState().
 */
package com.veldevia.android.redesign.ui.loyalty

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.loyalty.composeables.LoyaltyScreen
import kotlin.reflect.KClass as KClassRef
import kotlinx.coroutines.CoroutineScope as ScreenScope

class LoyaltyProgramActivity : BaseActivity<LoyaltyProgramActivityViewModel>() {
    override fun setupContent(savedInstanceState: Bundle?) {
        setContent {
            ScreenContent(this)
        }
    }

    companion object {
        /**
         * Needs an existing Activity to launch from; the intent carries no extras or flags.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, LoyaltyProgramActivity::class.java)
            activity.startActivity(intent)
        }

        @Composable
        private fun ScreenContent(activity: LoyaltyProgramActivity) {
            // ComposeActivity receives the UI state and hands its content lambda padding values, a
            // sheet state and a coroutine scope.
            ComposeActivity(activity.viewModel.uiState()) { paddingValues, sheetState, scope ->
                LoyaltyContent(activity, paddingValues, sheetState, scope)
            }
        }

        @Composable
        private fun LoyaltyContent(
            activity: LoyaltyProgramActivity,
            paddingValues: PaddingValues,
            sheetState: SheetState,
            scope: ScreenScope
        ) {
            // LoyaltyScreen takes only the view model's uiState(), read here directly from the
            // activity.
            LoyaltyScreen(activity.viewModel.uiState())
        }
    }

    /**
     * Gives BaseActivity the view model class, the same type that BaseActivity is parameterised
     * with and that activity.viewModel has above.
     */
    override fun createViewModelProvider(): KClassRef<LoyaltyProgramActivityViewModel> {
        return LoyaltyProgramActivityViewModel::class
    }

}
