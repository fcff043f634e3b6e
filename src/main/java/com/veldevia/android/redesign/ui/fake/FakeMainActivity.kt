/*
 * Shows a Compose screen whose state and navigation drawer state both come from the activity's
 * view model, under a toolbar styled with primary and secondary icons.
 */
package com.veldevia.android.redesign.ui.fake

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.DialogType
import kotlin.reflect.KClass
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

class FakeMainActivity : BaseActivity<FakeMainActivityViewModel>() {

    override fun getViewModelClass(): KClass<FakeMainActivityViewModel> {
        return FakeMainActivityViewModel::class
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // The ComposeView takes this activity as its context and shows nothing until it is passed
        // to setContentView below.
        val view = ComposeView(this).apply {
            setContent {
                // The trailing lambda's three arguments are all ignored, so the screen adds no
                // body content of its own.
                ComposeActivity(
                    state = viewModel.getComposeActivityState(),
                    drawerState = viewModel.navigationDrawerState,
                    dialogContent = { type ->
                        DialogContentByType(type = type)
                    },
                ) { _, _, _ ->
                }
            }
        }
        setContentView(view)
    }

    override fun buildConfig(): ToolbarConfig {
        // A new config object is built on every call.
        return ToolbarConfig.Styled(ToolbarStyles(ToolbarIcons.Primary, ToolbarIcons.Secondary))
    }

    // No dialog content is rendered for any type in this activity.
    @Composable
    private fun DialogContentByType(type: DialogType) {
    }

    companion object
}
