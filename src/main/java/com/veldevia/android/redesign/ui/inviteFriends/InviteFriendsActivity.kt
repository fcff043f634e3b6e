/*
 * Hosts the invite-friends screen in a single Compose view that renders the view model's state.
 * The base activity learns which view model class to use through createViewModelProvider.
 */
package com.veldevia.android.redesign.ui.inviteFriends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import com.veldevia.android.redesign.ui.base.BaseActivity
import kotlin.reflect.KClass

class InviteFriendsActivity : BaseActivity<InviteFriendsActivityViewModel>() {
    companion object {

        /**
         * Starts the activity right away and then returns the intent it used, so callers get the
         * intent only after the launch has been requested.
         */
        fun start(context: Context): Intent {
            val intent = Intent(context, InviteFriendsActivity::class.java)
            context.startActivity(intent)
            return intent
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // The state object is read once here and handed to the composable, which observes it from
        // then on.
        val state = viewModel.state
        setContentView(ComposeView(this).apply {
            setContent {
                InviteFriendsScreen(state)
            }
        })

    }

    override fun createViewModelProvider(): KClass<InviteFriendsActivityViewModel> =
        InviteFriendsActivityViewModel::class
}
