/*
 * Hosts the add-contact screen. It reads ChooseContactScreenParams from the launching intent,
 * passes them to the view model and renders AddNewContactScreen from the view model's state. View
 * model events then drive navigation: a close event goes back, a phone-number event opens the
 * country selector with an ISO code, and a contact event hands the contact back to the caller. The
 * ISO code picked in the selector is passed back through selectCountry.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactScreenParams
import com.veldevia.android.redesign.ui.login.countryselector.CountrySelectorActivity
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

class AddNewContactActivity : BaseActivity<AddNewContactActivityViewModel>() {

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // API 33 and later use the typed overload; older versions use the untyped one with a safe
        // cast. Either way, a missing or wrongly typed extra gives null.
        val screenParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("ACTIVITY_PARAMS", ChooseContactScreenParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("ACTIVITY_PARAMS") as? ChooseContactScreenParams
        }
        // When there are no params, nothing is emitted to paramsSubject.
        screenParams?.let { viewModel.paramsSubject.onNext(it) }

        setContent { AddNewContactScreen(viewModel.getScreenState()) }
    }

    /**
     * Provides the toolbar configuration used by the base activity.
     */
    override fun createToolbarConfig() =
        ToolbarConfig.Builder(
            ToolbarStyles(
                start = ToolbarIcons.Start,
                end = ToolbarIcons.End
            )
        )

    override fun getViewModelClass() = AddNewContactActivityViewModel::class

    // BaseActivity.onCreate calls this once, right after setupContent.
    override fun observeViewModel() {
        viewModel.closeEvent.observe(this) { onBackPressed() }
        viewModel.phoneNumberEvent.observe(this, ::openCountrySelector)
        viewModel.contactEvent.observe(this) {
            // The caller reads the contact from the "NEW_CONTACT" extra. setResult must come
            // before finish, or the caller does not get RESULT_OK.
            val returnIntent = Intent(this, AddNewContactActivity::class.java).apply {
                putExtra("NEW_CONTACT", it)
            }
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    private fun openCountrySelector(iso: String) {
        CountrySelectorActivity.launch(iso, this, countrySelectorLauncher)
    }

    /**
     * Registration happens in a property initializer, so it runs while the activity is
     * constructed, before it starts, as registerForActivityResult requires.
     */
    private val countrySelectorLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onCountrySelectorResult(result) }

    private fun onCountrySelectorResult(result: ActivityResult) {
        // A cancelled selection, or a result without an ISO code, leaves the selected country
        // unchanged.
        if (result.resultCode == RESULT_OK) {
            val iso = result.data?.getStringExtra("PARAM_SELECTED_COUNTRY_ISO")
            iso?.let { viewModel.selectCountry(it) }
        }
    }

    companion object
}
