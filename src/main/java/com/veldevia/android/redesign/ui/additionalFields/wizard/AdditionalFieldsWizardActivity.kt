/*
 * Runs a multi-screen wizard whose list of screen types comes in through an intent extra, and ends
 * right away if that list is missing or empty. On create it reads the list, has the view model
 * turn it into route entries, and registers a result launcher for each contact details entry. It
 * then sets Compose content that hosts the wizard's nav host. Results from those launchers go back
 * to the contact view model that matches the entry's key.
 */
package com.veldevia.android.redesign.ui.additionalFields.wizard

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsNavHost
import com.veldevia.android.redesign.ui.base.BaseActivity
import kotlin.reflect.KClass
import unnamed.Logger
import unnamed.WizardScreenRouteEntry

class AdditionalFieldsWizardActivity : BaseActivity<AdditionalFieldsWizardViewModel>() {

    companion object Launcher {
        /**
         * If a launcher is given, the caller gets the wizard's result through it; otherwise the
         * activity starts with no result sent back.
         */
        fun start(
            context: Context,
            listOfScreenTypes: ArrayList<AdditionalFieldsWizardScreenType>,
            resultLauncher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, AdditionalFieldsWizardActivity::class.java).apply {
                // This key must match the one read in onCreateActivity, or the wizard sees an
                // empty list and finishes.
                putExtra("EXTRA_SCREEN_TYPES", listOfScreenTypes)
            }
            if (resultLauncher != null) {
                intent.startActivityForResult(resultLauncher)
            } else context.startActivity(intent)
        }
    }

    override fun createViewModelProvider(): KClass<AdditionalFieldsWizardViewModel> {
        return AdditionalFieldsWizardViewModel::class
    }

    private var navController: NavHostController? = null
    /**
     * Keyed by route entry key and filled in onCreateActivity before the content is set, so the
     * nav host gets a complete map.
     */
    private val resultLaunchers = mutableMapOf<String, ActivityResultLauncher<Intent>>()

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        // API 33 and later use the typed overload; older versions use the deprecated one with a
        // safe cast; a null result becomes an empty list.
        val listOfScreenTypes: List<AdditionalFieldsWizardScreenType> =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("EXTRA_SCREEN_TYPES", ArrayList::class.java)
                        as ArrayList<AdditionalFieldsWizardScreenType>?
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("EXTRA_SCREEN_TYPES")
                        as? ArrayList<AdditionalFieldsWizardScreenType>
            }) ?: emptyList()
        // Returns before any view model state or launchers are set up.
        if (listOfScreenTypes.isEmpty()) {
            Logger.log("No screen types provided to AdditionalFieldsWizardActivity")
            composeHost.onFinishActivity()
            return
        }
        val screens = viewModel.setScreens(listOfScreenTypes)
        for (entry in screens) {
            if (entry.screenType is AdditionalFieldsWizardScreenType.ContactDetailsScreen) {
                // Registration stays in onCreate because Android requires launchers to be
                // registered before the activity reaches STARTED; only contact details screens get
                // one.
                resultLaunchers[entry.key] = registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result -> deliverScreenResult(entry, result) }
            }
        }
        setContentView(ComposeView(this).apply {
            setContent { WizardContent(screens) }
        })
    }

    private fun deliverScreenResult(
        entry: WizardScreenRouteEntry,
        result: ActivityResult
    ) {
        // If no contact view model exists for this key, the result is dropped.
        val screenVm = viewModel.getContactViewModel(entry.key)
        screenVm?.onActivityResult(result.resultCode, result.data)
    }

    @Composable
    private fun WizardContent(screens: List<WizardScreenRouteEntry>) {
        val controller = rememberNavController()
        // The controller from each composition is kept in the field.
        navController = controller
        controller?.let {
            AdditionalFieldsNavHost(
                context = this,
                navController = it,
                viewModel = viewModel,
                screenRouteEntries = screens,
                contactDetailsAddContactLaunchers = resultLaunchers
            )
        }
    }
}
