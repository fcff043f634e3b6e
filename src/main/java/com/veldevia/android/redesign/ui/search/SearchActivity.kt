/*
 * Opens a Compose search flow that is configured by a mode passed in the launching intent. The
 * companion start stores the mode under "SEARCH_MODE" and launches the activity. setupContent
 * reads the mode back under the same key, publishes it to viewModel.searchModesSubject, builds the
 * flow pages from it and sets a ComposeView that runs SearchContent. SearchContent remembers a nav
 * controller, keeps it in navController and passes it, the view model and the pages to
 * SearchNavHost.
 */
package com.veldevia.android.redesign.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.search.composeables.SearchNavHost
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import java.io.Serializable
import unnamed.Logger

class SearchActivity : BaseActivity<SearchActivityViewModel>() {

    // Set from the composition once the nav controller is remembered
    private var navController: NavHostController? = null

    @Composable
    fun SearchContent(activity: SearchActivity, flowPages: SearchAddressModes.FlowPages) {
        // rememberNavController returns the same controller across recompositions, so this
        // assignment repeats with one instance rather than replacing it.
        activity.navController = rememberNavController()

        // Render Compose UI
        activity.navController?.let { controller ->
            SearchNavHost(
                navController = controller,
                initScreen = flowPages.initPage,
                baseActivity = activity,
                viewModel = activity.viewModel,
                searchScreenContainerViewModel = flowPages.searchScreen,
                searchOnMapScreenContainerViewModel = flowPages.searchOnMapScreen,
                searchSummeryScreenContainerViewModel = flowPages.searchSummeryScreen,
            )
        }
    }

    companion object {
        /**
         * The launch path is picked in order: a non-null resultLauncher wins, then requestCode,
         * and otherwise the activity is started with no result expected. Passing both uses only
         * the launcher.
         */
        fun start(mode: SearchAddressModes, activity: Activity, resultLauncher : ActivityResultLauncher<Intent>? = null, requestCode : Int? = null) {
            val intent = Intent(activity, SearchActivity::class.java)
            // The cast throws ClassCastException if the mode is not Serializable at runtime. The
            // key must match the one read in setupContent.
            intent.putExtra("SEARCH_MODE", mode as Serializable)
            if (resultLauncher != null)
                intent.startActivityForResult(resultLauncher)
            else if (requestCode != null)
                activity.startActivityForResult(intent,requestCode)
            else activity.startActivity(intent)
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        // Falls back to the default mode when the extra is missing or of another type
        val mode = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           // API 33 and up use the typed overload, and older versions use the untyped one with a
           // safe cast.
           intent.getSerializableExtra("SEARCH_MODE", SearchAddressModes::class.java)
        } else {
            intent.getSerializableExtra("SEARCH_MODE") as? SearchAddressModes
        }) ?: SearchAddressModes.createMock()
        // The mode reaches the view model before the pages are built and before any UI is
        // composed.
        viewModel.searchModesSubject.onNext(mode)
        val flowPages = mode.buildFlowPages(this)

        setContentView(ComposeView(this).apply {
            setContent {
                SearchContent(this@SearchActivity, flowPages)
            }
        })

    }

    override fun createViewModelProvider() = SearchActivityViewModel::class

}
