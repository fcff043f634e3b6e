/*
 * Hosts the settings screen: BaseActivity creates a SettingsActivityViewModel, its state is
 * rendered with SettingsActivityScreen, and start opens the screen from any Context.
 */
package com.veldevia.android.redesign.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.veldevia.android.redesign.ui.base.BaseActivity

class SettingsActivity : BaseActivity<SettingsActivityViewModel>() {

    override fun createViewModelProvider() = SettingsActivityViewModel::class

    override fun setupContent(savedInstanceState: Bundle?) {
        // The state is read once, outside the composable lambda, and passed to the screen.
        val state = viewModel.state
        setContent {
            SettingsActivityScreen(state)
        }
    }

    companion object {

        fun start(context: Context) {
            Intent(context, SettingsActivity::class.java)
                .apply {
                    // Reorder-to-front brings an existing instance of this activity forward
                    // instead of stacking a new one.
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }.also {
                    context.startActivity(it)
                }
        }
    }
}
