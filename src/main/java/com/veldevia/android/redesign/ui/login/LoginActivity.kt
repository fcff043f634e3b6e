/*
 * Runs the Compose-based login flow as an activity and feeds it SMS codes and country picks from
 * outside the UI. The companion's start builds the launch intent, and setupContent reads it back,
 * forwarding it to the activity view model and keeping the phone-change flag for onResume.
 * setupContent then points the country chip at the country selector, whose result returns to
 * PhoneNumberScreenViewModel, and mounts LoginNavHost with the four screen view models. It also
 * starts the SMS retriever and listens for local "AUTO_SMS" broadcasts until onDestroy. On every
 * resume, an already signed-in account leaves the flow unless the phone number is being changed.
 */
package com.veldevia.android.redesign.ui.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.login.composeables.LoginNavHost
import com.veldevia.android.redesign.ui.login.countryselector.CountrySelectorActivity
import com.veldevia.android.redesign.ui.login.viewmodels.ConfirmationCodeScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.PhoneNumberScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyCreditCardScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyEmailScreenViewModel
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import kotlin.reflect.KClass
import unnamed.GettOrderStateController
import unnamed.LoginExitHandler
import unnamed.Logger

class LoginActivity : BaseActivity<LoginActivityViewModel>() {
    companion object LoginLauncher {

        fun start(context: Context, onResult: ActivityResultLauncher<Intent>? = null,
                  changePhoneNumber: Boolean? = null, userCountryCodeAutomation: String? = null) {
            // Runs before every launch, whether the launcher or startActivity path is taken.
            GettOrderStateController.reset()
            val intent = Intent(context, LoginActivity::class.java).apply {
                // Extras are added only for non-null arguments, so an omitted changePhoneNumber
                // falls back to the false default in setupContent.
                userCountryCodeAutomation?.let {
                    putExtra("PARAM_COUNTRY_CODE_AUTOMATION", userCountryCodeAutomation)
                }
                changePhoneNumber?.let {
                    putExtra("PARAM_CHANGE_PHONE_NUMBER", changePhoneNumber)
                }
            }
            // launch returns Unit, which is non-null, so the startActivity fallback runs only when
            // no launcher was passed; with a launcher the caller's callback receives the result.
            onResult?.run {
                launch(intent)
            } ?: run {
                context.startActivity(intent)
            }
        }

        @Composable
        private fun composeLoginContent(
            loginActivity: LoginActivity,
            phoneNumberViewModel: PhoneNumberScreenViewModel,
            confirmationCodeViewModel: ConfirmationCodeScreenViewModel,
            verifyCreditCardScreenViewModel: VerifyCreditCardScreenViewModel,
            verifyEmailScreenViewModel: VerifyEmailScreenViewModel
        ) {
            // rememberNavController keeps one controller across recompositions, and the activity
            // field gets that same instance.
            val navController = rememberNavController().also {
                loginActivity.navController = it
            }
            navController?.let {
                // The nav host opens on the activity view model's initPage, and every screen gets
                // its own view model here.
                LoginNavHost(loginActivity.viewModel.screenState.initPage, navController, loginActivity.viewModel, phoneNumberViewModel, confirmationCodeViewModel, verifyCreditCardScreenViewModel, verifyEmailScreenViewModel)
            }
        }

        /**
         * The Void? parameter matches the task's success listener signature so the method
         * reference can be passed directly; both listeners only log.
         */
        private fun onSmsTaskSuccess(void: Void?) {
            Logger.log("Success - sms task started properly")
        }

        private fun onSmsTaskFailure(failure: Exception) {
            Logger.log("Fail ${failure.message}")
        }
    }

    /**
     * Read once from the intent in setupContent and checked on each onResume.
     */
    private var changePhoneNumber: Boolean = false
    private var navController: NavHostController? = null
    private var smsRetrieverClient: SmsRetrieverClient? = null
    private var smsTask: Task<Void>? = null
    /**
     * The receiver reads viewModel only when a broadcast arrives, not when it is created.
     */
    private val smsReceiver = createSmsReceiver()
    /** The country picked on the country selector becomes the login's country. */
    private val countrySelectorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        PhoneNumberScreenViewModel.getInstance(this).onCountrySelected(result.data?.getStringExtra("PARAM_SELECTED_COUNTRY_ISO"))
    }
    override fun setupContent(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        // Emits the launch intent to the view model's subject before any content is composed.
        viewModel.intentSubject.onNext(getIntent())
        changePhoneNumber = getIntent().getBooleanExtra("PARAM_CHANGE_PHONE_NUMBER", false)

        val phoneNumberViewModel = PhoneNumberScreenViewModel.getInstance(this)
        // the phone field's country chip opens the country selector
        phoneNumberViewModel.getState().phoneNumberState.countryViewParams.value.onClick.value = {
            CountrySelectorActivity.launch(ApplicationSettings.getInstance().countryCode ?: "", this, countrySelectorLauncher)
        }
        val confirmationCodeScreenViewModel = ConfirmationCodeScreenViewModel.getInstance(this)
        val verifyCreditCardScreenViewModel = VerifyCreditCardScreenViewModel.getInstance(this)
        val verifyEmailScreenViewModel = VerifyEmailScreenViewModel.getInstance(this)
        // The whole UI is one ComposeView; no layout resource is inflated.
        setContentView(
            ComposeView(this).apply {
                setContent {
                    composeLoginContent(
                        this@LoginActivity,
                        phoneNumberViewModel,
                        confirmationCodeScreenViewModel,
                        verifyCreditCardScreenViewModel,
                        verifyEmailScreenViewModel
                    )
                }
            }
        )
        smsRetrieverClient = SmsRetriever.getClient(this)
        // The task listeners below only log start success or failure; a code reaches this activity
        // solely through the "AUTO_SMS" local broadcast registered next.
        smsTask = smsRetrieverClient?.startSmsRetriever()
        smsTask?.addOnSuccessListener(::onSmsTaskSuccess)
        smsTask?.addOnFailureListener(::onSmsTaskFailure)
        // Registered here and unregistered in onDestroy, so delivery stops once the activity is
        // destroyed.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            smsReceiver, IntentFilter("AUTO_SMS")
        )
    }

    /**
     * Names the view model type, matching the BaseActivity type argument.
     */
    override fun createViewModelProvider(): KClass<LoginActivityViewModel> {
        return LoginActivityViewModel::class
    }


    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            smsReceiver
        )
    }

    /**
     * Runs on every return to the foreground, including after the country selector closes, so a
     * sign-in completed meanwhile ends the flow then.
     */
    override fun onResume() {
        super.onResume()

        // Leave the login flow when the user is already signed in, unless the phone number is being changed
        if (!changePhoneNumber && ApplicationSettings.getInstance().accountState == 2) {
            Logger.log("User is already logged in, exiting LoginActivity")
            LoginExitHandler.exit(this)
        }
    }

    private fun createSmsReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            /**
             * Any exception while handling the broadcast is wrapped with an "AutoSms" prefix and
             * logged instead of propagating.
             */
            override fun onReceive(context: Context, intent: Intent) {
                try {

                    val message = intent.getStringExtra("SMS_CODE")

                    // A missing or empty "SMS_CODE" extra is ignored; any other text is passed
                    // unchanged to submitCountryCode.
                    if (message != null && message.isNotEmpty()) {
                        viewModel.submitCountryCode(message)
                    }
                } catch (e: Exception) {
                    Logger.logException(Exception("AutoSms Exception: $e"))
                }
            }
        }
    }

}
