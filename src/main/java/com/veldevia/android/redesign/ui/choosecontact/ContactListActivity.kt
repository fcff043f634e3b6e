/*
 * Shows the contact list and drives the READ_CONTACTS permission flow around it. start packs a
 * ContactScreenParams into the ACTIVITY_PARAMS extra. onCreateActivity reads it back, feeds the
 * view model's screenParamsSubject, wires the view model's triggers and renders uiState. Each
 * onStart checks the permission: if it is granted, contacts load; otherwise a request is emitted
 * and the system dialog may be launched, and its answer returns to the view model.
 */
package com.veldevia.android.redesign.ui.choosecontact

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.choosecontact.composables.ContactListScreen
import com.veldevia.android.redesign.utils.ContactHelper
import unnamed.PermissionDeniedHandler as AppSettingsOpener
import kotlin.reflect.KClass as KClassRef
import unnamed.Logger

class ContactListActivity: BaseActivity<ContactListActivityViewModel>() {

    companion object {
        fun start(
            context: Context,
            params: ContactScreenParams,
            resultLauncher: ActivityResultLauncher<Intent>?,
        ) {
            val intent = Intent(context, ContactListActivity::class.java)
            intent.putExtra("ACTIVITY_PARAMS", params)

            intent.startActivityForResult(context, resultLauncher)
        }
    }

    /**
     * Registered as a property initializer because AndroidX requires launchers to be registered
     * before the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    private fun onPermissionResult(isGranted: Boolean) {
        Logger.log("requestPermissionLauncher")
        viewModel.onPermissionResult(isGranted, this)
    }

    override fun createViewModelProvider(): KClassRef<ContactListActivityViewModel> {
        return ContactListActivityViewModel::class
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // API 33 added the typed overload. Older releases use the deprecated one with a safe cast,
        // which yields null when the extra is missing or of another type.
        val screenParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("ACTIVITY_PARAMS", ContactScreenParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("ACTIVITY_PARAMS") as? ContactScreenParams
        }

        // Without params the subject receives nothing.
        screenParams?.let {
            viewModel.screenParamsSubject.onNext(it)
        }
        observePermissionTriggers()
        val uiState = viewModel.uiState
        setContent {
            ContactListScreen(uiState)
        }
    }

    /**
     * grantedTrigger routes to handlePermissionDenied, and openSettingsTrigger re-runs the
     * permission check.
     */
    fun observePermissionTriggers() = with(viewModel) {
        grantedTrigger.observe(
            this@ContactListActivity,
            ::onPermissionDeniedEvent,
        )

        openSettingsTrigger.observe(
            this@ContactListActivity,
            ::onAskPermissionEvent,
        )
    }

    /**
     * Runs on every start, so coming back from settings rechecks the permission and loads contacts
     * if it was granted.
     */
    override fun onStart() {
        super.onStart()
        askForContactPermission()
    }

    private fun onPermissionDeniedEvent(unit: Unit) = handlePermissionDenied()

    private fun onAskPermissionEvent(unit: Unit) = askForContactPermission()

    fun askForContactPermission(showRationale: Boolean = true) {
        Logger.log("askForContactPermission")
        if (ContactHelper.hasContactsPermission(this)) {
            viewModel.loadContacts(this)
        } else {
            // Only the system dialog launch depends on the rationale state
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS) && showRationale) {
                // When a rationale is due and allowed, only the request is emitted and the dialog
                // is not launched.
                viewModel.emitPermissionRequest()
            } else {
                viewModel.emitPermissionRequest()
                permissionLauncher.launch(android.Manifest.permission.READ_CONTACTS)
            }
        }
    }

    /**
     * If the system still allows a rationale, asks again with showRationale false so the dialog
     * launches directly; otherwise hands off to AppSettingsOpener.
     */
    fun handlePermissionDenied() {
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS)) {
            askForContactPermission(false)
        } else {
            AppSettingsOpener.handle(this)
        }
    }
}
