/*
 * Shows a legal document in a web view inside a Compose screen and records the user's acceptance.
 * onCreateActivity sets Compose content whose AndroidViewBinding factory inflates EulaBinding and
 * passes it to setupEula. setupEula picks the screen mode from intent extras and legal state, sets
 * the title, subtitle and buttons, and loads the chosen URL. The accept button marks at most one
 * pending terms or privacy flow as accepted in SessionPrefs and finishes with RESULT_OK, while the
 * close button and the view model's back event both call closeScreen. Title and back-disabled
 * flags are written into the view model's app bar state, which the Compose scaffold reads.
 */
package com.veldevia.android.legacy.activities.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.EulaBinding
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseWebActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlinx.coroutines.CoroutineScope
import unnamed.AnalyticsTracker
import unnamed.Logger
import unnamed.LegalUtils
import unnamed.FinishActivityParams
import unnamed.SessionPrefs
import unnamed.SheetContent

class EulaActivity : BaseWebActivity() {

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            composeActivity(this, savedInstanceState)
        }
    }

    fun setupEula(binding: EulaBinding, savedInstanceState: Bundle?) {
        isLoading = false

        // Tracking runs only on a fresh start, so restoring after a configuration change does not
        // report the screen again; the version is null when LegalUtils.getLegal returns null.
        if (savedInstanceState == null) {
            val legalVersion = if (LegalUtils.getLegal(Settings.getInstance()) != null) {
                LegalUtils.getLegal(Settings.getInstance())?.version
            } else {
                null
            }
            AnalyticsTracker.getInstance().trackLegalScreen("registration", legalVersion, 0, 0)
        }

        val showPrivacy = intent.getBooleanExtra("PARAM_IS_PRIVACY_SCREEN", false)
        val isoCodeUser = intent.getStringExtra("PARAM_ISO_USER_TO_EULA_SCREEN")

        // The privacy flag wins over the ISO code: with the flag set and code "DE", the plain
        // privacy page loads for "DE" with no close button; with no flag but a code, the closable
        // user privacy page loads; otherwise updated terms are shown if due, else the standard
        // terms. A missing code under the privacy flag is passed on as an empty string.
        val url: String = when {
            showPrivacy -> {
                showPrivacyScreen(binding, isoCodeUser.orEmpty())
            }

            isoCodeUser != null -> {
                showPrivacyScreenWithClose(binding, isoCodeUser)
            }

            LegalUtils.shouldShowUpdatedTerms() -> {
                showTermsScreen(binding)
            }

            else -> {
                binding.acceptButton.visibility = View.VISIBLE
                viewModel.screenModel.appBarState.value.title.value =
                    NativeText.Resource(R.string.EulaScreenTitle)
                LegalUtils.getTermsUrl()
            }
        }

        configureWebView(
            binding.webview,
            url,
            binding.progressBar,
            false,
            true
        )

        binding.acceptButton.setOnClickListener { onAcceptClicked(this, it) }

        // Each emission of the view model's back event closes the screen; the observer is bound to
        // this activity's lifecycle.
        viewModel.getBackClicked().observe(this) { onEarnClicked(this, it) }
    }

    /**
     * The subtitle uses the updated text while either the new terms or the new privacy flow is
     * still unaccepted, and the regular text otherwise; the updated terms URL is returned in every
     * case.
     */
    fun showTermsScreen(binding: EulaBinding): String {
        binding.acceptButton.visibility = View.VISIBLE
        viewModel.screenModel.appBarState.value.title.value =
            NativeText.Resource(R.string.EulaScreenTitle)

        when {
            ApplicationSettings.getInstance().isNewTermsFlow && !SessionPrefs.getInstance().isNewTermsAccepted -> {
                binding.subtitleView.text = Settings.getInstance().termsInfo.updatedText
            }

            ApplicationSettings.getInstance().isNewPrivacyFlow && !SessionPrefs.getInstance().isNewPrivacyAccepted -> {
                binding.subtitleView.text = Settings.getInstance().termsInfo.updatedText
            }

            else -> {
                binding.subtitleView.text = Settings.getInstance().termsInfo.text
            }
        }

        return LegalUtils.getUpdatedTermsUrl()
    }

    /**
     * Hiding the accept button means this mode can never record an acceptance, and back is
     * disabled in the app bar.
     */
    fun showPrivacyScreen(binding: EulaBinding, isoCodeUser: String): String {
        viewModel.screenModel.appBarState.value.title.value =
            NativeText.Resource(R.string.EulaScreenPrivacyTitle)
        viewModel.screenModel.appBarState.value.isBackDisabled.value = true
        binding.subtitleView.visibility = View.GONE
        binding.acceptButton.visibility = View.GONE
        return LegalUtils.getPrivacyUrl(isoCodeUser)
    }

    /**
     * Like showPrivacyScreen, but it reveals the button wrapper so the user leaves through the
     * close button, and it loads the per-user privacy URL.
     */
    fun showPrivacyScreenWithClose(binding: EulaBinding, isoCodeUser: String): String {
        viewModel.screenModel.appBarState.value.title.value =
            NativeText.Resource(R.string.EulaScreenPrivacyTitle)
        viewModel.screenModel.appBarState.value.isBackDisabled.value = true
        binding.subtitleView.visibility = View.GONE
        binding.acceptButton.visibility = View.GONE
        binding.buttonWrapper.visibility = View.VISIBLE

        // Keeps the web view between the subtitle and the close button
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.ABOVE, binding.buttonWrapper.id)
            addRule(RelativeLayout.BELOW, binding.subtitleView.id)
        }

        // Replacing the params discards whatever layout rules the inflated web view had.
        binding.webview.layoutParams = layoutParams

        binding.btnClose.apply {
            setButtonText(getString(R.string.ActionBar_Close))
            setOnClickListener { onDismissClicked(this@EulaActivity, it) }
        }

        return LegalUtils.getUserPrivacyUrl(isoCodeUser)
    }

    companion object {
        @Composable
        private fun composeActivity(activity: EulaActivity, savedInstanceState: Bundle?) {
            // ComposeActivity supplies padding, sheet state and a coroutine scope to the content;
            // bindEulaView accepts them but does not use them.
            ComposeActivity(
                activity.viewModel.screenModel
            ) { paddingValues, modalState, composeHelperState ->
                bindEulaView(activity, savedInstanceState, paddingValues, modalState, composeHelperState)
            }
        }

        @Composable
        private fun bindEulaView(activity: EulaActivity, savedInstanceState: Bundle?, paddingValues: PaddingValues, modalState: SheetState, composeHelperState: CoroutineScope) {
            // The binding is inflated once by the factory, and setupEula runs there once per
            // inflation rather than on every recomposition.
            AndroidViewBinding(
                factory = { inflater, parent, attachToParent ->
                    EulaBinding.inflate(inflater, parent, attachToParent)
                        .also { setupBinding(activity, savedInstanceState, it) }
                }
            )
        }

        /**
         * Forwards to setupEula so the factory lambda stays a single call.
         */
        private fun setupBinding(
            activity: EulaActivity,
            savedInstanceState: Bundle?,
            binding: EulaBinding
        ) {
            activity.setupEula(binding, savedInstanceState)
        }

        private fun onAcceptClicked(activity: EulaActivity, view: View) {
            // Only the first pending flow is marked accepted, terms before privacy, matching the
            // order used by showTermsScreen.
            when {
                ApplicationSettings.getInstance().isNewTermsFlow && !SessionPrefs.getInstance().isNewTermsAccepted -> {
                    SessionPrefs.getInstance().setNewTermsAccepted(true)
                }
                // This branch does not check whether privacy was already accepted; it runs
                // whenever the privacy flow is on and the terms branch did not match.
                ApplicationSettings.getInstance().isNewPrivacyFlow -> {
                    SessionPrefs.getInstance().setNewPrivacyAccepted(true)
                }
            }
            // The RESULT_OK result is set only here; both close paths go through closeScreen
            // instead.
            activity.viewModel.screenModel.finishActivity(FinishActivityParams(resultCode = Activity.RESULT_OK))
        }

        /**
         * The emitted Unit is ignored; the call is logged and then the screen closes.
         */
        private fun onEarnClicked(activity: EulaActivity, clicked: Unit) {
            Logger.log("onEarnClicked")
            activity.closeScreen()
        }

        private fun onDismissClicked(activity: EulaActivity, view: View) {
            activity.closeScreen()
        }
    }
}
