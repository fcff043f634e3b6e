/*
 * Hosts NewsFeedFragment at full size inside a Compose screen whose state comes from
 * NewsFeedActivityViewModel, and start opens it from any Context.
 */
package com.veldevia.android.redesign.ui.newsfeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.GenericFragmentComposable
import kotlin.reflect.KClass

class NewsFeedActivity : BaseActivity<NewsFeedActivityViewModel>() {

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            // The three lambda arguments are ignored, so the fragment fills the whole area
            // whatever they hold.
            ComposeActivity(viewModel.screenState()) { _, _, _ ->
                GenericFragmentComposable(
                    modifier = Modifier.fillMaxSize()
                ) { NewsFeedFragment() }
            }
        }
    }

    override fun createViewModelProvider(): KClass<NewsFeedActivityViewModel> {
        return NewsFeedActivityViewModel::class
    }

    companion object {
        fun start(context: Context) {
            // No extras are added, so the screen needs nothing from the caller.
            context.startActivity(Intent(context, NewsFeedActivity::class.java))
        }
    }
}
