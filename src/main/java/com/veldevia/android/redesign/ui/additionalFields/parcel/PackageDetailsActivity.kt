/*
 * Shows the package details screen. start launches this activity with no extras, and
 * onCreateActivity sets Compose content that passes the view model's UI state and the view model
 * itself to PackageDetailsScreen.
 */
package com.veldevia.android.redesign.ui.additionalFields.parcel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity

class PackageDetailsActivity : BaseActivity<PackageDetailsScreenViewModel>() {

    companion object {

        fun start(
            context: Context
        ) {
            // The apply block adds nothing, so the started activity receives a bare intent.
            val intent = Intent(context, PackageDetailsActivity::class.java).apply {

            }

            context.startActivity(intent)
        }

        @Composable
        private fun renderScreen(activity: PackageDetailsActivity) {
            // uiState() is called each time this composable runs, not cached in the activity.
            PackageDetailsScreen(
                state = activity.viewModel.uiState(),
                model = activity.viewModel
            )
        }
    }

    /**
     * Returns the same type given as BaseActivity's type argument.
     */
    override fun getViewModelClass() = PackageDetailsScreenViewModel::class

    /**
     * The content reads viewModel.uiState() during composition, so the view model must be ready
     * once onCreateActivity runs.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            renderScreen(this)
        }
    }
}
