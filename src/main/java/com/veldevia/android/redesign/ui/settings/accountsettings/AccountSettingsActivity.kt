/*
 * Hosts the account settings screen: the activity gives the base activity its view model class,
 * then sets Compose content that renders that view model's state.
 */
package com.veldevia.android.redesign.ui.settings.accountsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlin.reflect.KClass

class AccountSettingsActivity : BaseActivity<AccountSettingsActivityViewModel>() {

    override fun createViewModelProvider(): KClass<AccountSettingsActivityViewModel> {
        return AccountSettingsActivityViewModel::class
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent { ActivityContent(this) }
    }
}

@Composable
private fun ActivityContent(activity: AccountSettingsActivity) {
    // The three lambda parameters are ignored, and the screen reads the view model state directly.
    ComposeActivity(
        activity.viewModel.state
    ) { _, _, _ ->

        AccountSettingsScreen(activity.viewModel.state)
    }
}
