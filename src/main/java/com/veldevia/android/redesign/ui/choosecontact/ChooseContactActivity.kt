/*
 * Hosts the contact-choosing Compose screen and connects its view model to the contacts permission
 * and to child activities. Screen parameters arrive as an intent extra in onCreateActivity and are
 * passed to the view model. observeViewModel then turns view-model events into permission
 * handling, the add-contact activity, a web view or the phone chooser sheet. The permission is
 * checked again on every onStart. A contact returned by the add-contact activity is sent to the
 * view model, and this activity then finishes.
 */
package com.veldevia.android.redesign.ui.choosecontact

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.choosecontact.addcontact.AddNewContactActivity
import com.veldevia.android.redesign.ui.choosecontact.composables.ChooseContactScreen
import com.veldevia.android.redesign.ui.webview.WebViewActivity
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactsUtils
import unnamed.ExtendedPopUpData
import unnamed.Logger
import unnamed.PermissionDeniedHandler
import unnamed.ToolbarConfig
import unnamed.ToolbarIcon
import unnamed.ToolbarIcons
import kotlin.reflect.KClass

class ChooseContactActivity : BaseActivity<ChooseContactActivityViewModel>() {

    /**
     * Only an OK result that carries a NEW_CONTACT extra is handled: the contact is emitted to the
     * view model and this activity finishes. A cancelled result or a missing extra leaves the
     * screen open.
     */
    private val startActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                result.data?.getSerializableExtra(NEW_CONTACT)?.let { contact ->
                    viewModel.contactChosenSubject.onNext(contact as Contact)
                    finish()
                }
            }
        }

    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            Logger.debug("requestPermissionLauncher")
            viewModel.onContactsPermissionResult(granted, this@ChooseContactActivity)
        }

    override fun getViewModelClass(): KClass<ChooseContactActivityViewModel> =
        ChooseContactActivityViewModel::class

    /**
     * If the permission is already granted, contacts load directly. If Android suggests a
     * rationale and needShowDialog is true, only the view model is told and no system prompt
     * appears. Otherwise the view model is told and the system prompt is launched, and its answer
     * arrives in permissionLauncher.
     */
    private fun askForContactPermission(needShowDialog: Boolean = true) {
        Logger.debug("askForContactPermission")
        when {
            ContactsUtils.hasContactsPermission(this) -> {
                viewModel.loadDeviceContacts(this)
            }

            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) && needShowDialog -> {
                viewModel.emitPermissionRequested()
            }

            else -> {
                viewModel.emitPermissionRequested()
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
    }


    private fun onPermissionDenied() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            // Passing false skips the rationale branch, so this path goes straight to the system
            // prompt instead of repeating the view-model-only step.
            askForContactPermission(needShowDialog = false)
        } else {
            PermissionDeniedHandler.handle(this)
        }
    }

    // BaseActivity.onCreate calls this once, right after setupContent.
    override fun observeViewModel() {

        viewModel.phonesBottomSheetData.observe(this) {
            finishWithResult(it)
        }
        viewModel.permissionRequiredLiveData.observe(this) {
            onPermissionDenied()
        }

        viewModel.screenParamsLiveData.observe(this) {
            launchAddContactScreen(it)
        }

        viewModel.welcomeDismissedLiveData.observe(this) {
            askForContactPermission()
        }

        viewModel.linkLiveData.observe(this) {
            WebViewActivity.launch(
                context = this,
                title = "",
                url = it,
            )
        }
    }

    private fun finishWithResult(chosenData: ExtendedPopUpData) {
        // The numbers are offered in the screen's chooser sheet; closing it hides the sheet.
        viewModel.screenState.setDialog(chosenData.toDialog(viewModel.screenState::hideDialog))
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // From API 33 the type-checked overload is used. Older versions cast with as?, so an extra
        // of another type becomes null, just like a missing one.
        val navigationPayload =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    ACTIVITY_PARAMS,
                    ChooseContactScreenParams::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(ACTIVITY_PARAMS) as? ChooseContactScreenParams
            }

        // A missing payload publishes nothing. Parameters are published before setContent and
        // before observers attach (BaseActivity.onCreate calls observeViewModel next).
        navigationPayload?.let {
            viewModel.screenParamsSubject.onNext(it)
        }
        setContent {
            ChooseContactScreen(state = viewModel.screenState)
        }
    }

    private fun launchAddContactScreen(
        contactScreenParams: ChooseContactScreenParams,
    ) {
        // The same parameters go out under the same key, and the add-contact result comes back
        // through startActivityLauncher.
        val intent = Intent(this@ChooseContactActivity, AddNewContactActivity::class.java).apply {
            putExtra(ACTIVITY_PARAMS, contactScreenParams)
        }
        intent.startActivityForResult(this@ChooseContactActivity, startActivityLauncher)
    }

    override fun getNavConfig(): ToolbarConfig =
        ToolbarConfig.Default(ToolbarIcons(ToolbarIcon.Primary, ToolbarIcon.Secondary))

    /**
     * Super is not called, so Back does not close the activity on its own; only
     * navigateBackSubject receives the event.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        viewModel.navigateBackSubject.onNext(Unit)
    }

    override fun onStart() {
        super.onStart()
        // The permission check runs on every start.
        askForContactPermission()
    }

    companion object {
        /**
         * Key read from the add-contact result; ACTIVITY_PARAMS is both read on creation and
         * written when launching the add-contact screen.
         */
        private const val NEW_CONTACT: String = "NEW_CONTACT"
        private const val ACTIVITY_PARAMS: String = "ACTIVITY_PARAMS"
    }

}
