/*
 * Hosts the contact details Compose screen and feeds data into its view model. start packs
 * ContactScreenParams into the intent, and onCreateActivity pushes them into screenParamsStream
 * before setting content. Results from activities launched through getResultLauncher return to
 * handleActivityResult, which acts on the result code.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams

class ContactDetailsActivity : BaseActivity<ContactDetailsActivityViewModel>() {

    /**
     * Registered as a field initializer because the result API requires registration before the
     * activity starts. Each result is forwarded to handleActivityResult.
     */
    private val resultLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(this, result)
        }

    companion object {

        fun start(
            context: Context,
            params: ContactScreenParams
        ) {
            val intent = Intent(context, ContactDetailsActivity::class.java).apply {
                putExtra("ACTIVITY_PARAMS", params)
            }

            context.startActivity(intent)
        }

        @Composable
        private fun renderScreen(activity: ContactDetailsActivity) {
            ContactDetailsScreen(
                state = activity.viewModel.state,
                viewModel = activity.viewModel
            )
        }

        @Suppress("DEPRECATION")
        fun handleActivityResult(activity: ContactDetailsActivity, result: ActivityResult) {
            // RESULT_OK may carry a country ISO, new screen params, or both. Each is applied only
            // if present, and params only if the cast succeeds.
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra("PARAM_SELECTED_COUNTRY_ISO")?.let { countryIso ->
                    activity.viewModel.setCountryIso(countryIso)
                }

                (result.data?.getSerializableExtra("CONTACT_SCREEN_PARAMS") as? ContactScreenParams)?.let { params ->
                    activity.viewModel.screenParamsStream.onNext(params)
                }
            }

            // Custom codes: 999 closes the screen through its state, and 888 emits on doneStream.
            // A result has one code, so at most one branch runs.
            if (result.resultCode == 999) {
                activity.viewModel.state.closeScreen()
            }

            if (result.resultCode == 888) {
                activity.viewModel.doneStream.onNext(Unit)
            }
        }
    }

    override fun getViewModelClass() = ContactDetailsActivityViewModel::class

    @Suppress("DEPRECATION")
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        intent.run {

            if (hasExtra("ACTIVITY_PARAMS")) {
                // API 33 added the typed getSerializableExtra. Older versions use the deprecated
                // call with a safe cast.
                val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getSerializableExtra("ACTIVITY_PARAMS", ContactScreenParams::class.java)
                } else {
                    getSerializableExtra("ACTIVITY_PARAMS") as? ContactScreenParams
                }
                // A null or wrong-typed value falls back to default params, so the stream still
                // gets a value when the key exists.
                viewModel.screenParamsStream.onNext(params ?: ContactScreenParams())
                // Removed after use so later reads of this intent do not find it again.
                removeExtra("ACTIVITY_PARAMS")
            }
        }

        setContent {
            renderScreen(this)
        }
    }

    fun getResultLauncher() = resultLauncher
}
