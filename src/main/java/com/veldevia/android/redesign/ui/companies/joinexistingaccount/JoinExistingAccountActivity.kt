/*
 * Shows the join-existing-account flow as a Compose navigation host whose first destination is the
 * email entry screen. onCreateActivity logs an analytics event, creates the two per-screen view
 * models and sets a ComposeView as the content. Composition then creates the nav controller and
 * stores it in navController on the activity. The activity's own view model is passed to the nav
 * host for routing, while the screen view models serve the individual destinations.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables.JoinExistingAccountNavHost
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.CheckYourEmailScreenViewModel
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.EnterEmailScreenViewModel
import kotlin.reflect.KClass
import unnamed.AnalyticsEventTracker

class JoinExistingAccountActivity : BaseActivity<JoinExistingAccountActivityViewModel>() {

    /**
     * Null until the first composition of NavContent assigns it, and afterwards holds the
     * controller that rememberNavController returned.
     */
    var navController: NavHostController? = null

    companion object {
        @Composable
        private fun NavContent(
            activity: JoinExistingAccountActivity,
            enterEmailScreenViewModel: EnterEmailScreenViewModel,
            checkYourEmailScreenViewModel: CheckYourEmailScreenViewModel
        ) {
            // rememberNavController returns the same controller across recompositions, so
            // reassigning it here keeps one instance.
            activity.navController = rememberNavController()
            // The start route "EnterEmailScreen" equals NavigationTarget.EnterEmailTarget.route.
            activity.navController?.let { navController ->
                JoinExistingAccountNavHost(
                    "EnterEmailScreen",
                    navController,
                    viewModel = activity.viewModel,
                    enterEmailScreenViewModel = enterEmailScreenViewModel,
                    checkYourEmailScreenViewModel = checkYourEmailScreenViewModel
                )
            }
        }
    }

    override fun createViewModelProvider(): KClass<JoinExistingAccountActivityViewModel> {
        return JoinExistingAccountActivityViewModel::class
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        AnalyticsEventTracker.getInstance().trackJoinExistingScreenAppears()
        val activity = this
        // Both screen view models are created once per onCreateActivity call, before composition,
        // and are captured by the content lambda.
        val enterEmailScreenViewModel = EnterEmailScreenViewModel.createViewModel(activity)
        val checkYourEmailScreenViewModel = CheckYourEmailScreenViewModel.create(activity)
        val composeView = ComposeView(this).apply {
            setContent {
                NavContent(
                    activity = activity,
                    enterEmailScreenViewModel = enterEmailScreenViewModel,
                    checkYourEmailScreenViewModel = checkYourEmailScreenViewModel
                )
            }
        }
        setContentView(composeView)
    }
}
