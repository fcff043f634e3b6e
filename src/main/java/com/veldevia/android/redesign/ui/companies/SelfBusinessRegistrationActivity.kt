
/*
 * Hosts a business registration screen that shows a view-binding layout inside Compose and sends
 * button clicks to its view model. setContent builds ActivityContent, which wraps the layout in
 * ComposeActivity. When AndroidViewBinding hands over the binding, it is kept in remembered state
 * and setupBinding logs an analytics event and attaches click listeners. Two LaunchedEffects keyed
 * on that binding and on screen-state values then push loading state and screen text into the
 * views. Results from screens launched from here come back through resultLauncher or
 * onActivityResult and can close or finish this activity.
 */
package com.veldevia.android.redesign.ui.companies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.SelfBusinessRegistrationActivityBinding
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setAccessibilityDelegateClickAction
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlin.reflect.KClass
import unnamed.AnalyticsEventTracker
import unnamed.ClickListener
import unnamed.FinishActivityParams

class SelfBusinessRegistrationActivity : BaseActivity<SelfBusinessRegistrationActivityViewModel>() {

    /**
     * This is registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts. Every result is routed to handleResult.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleResult(this@SelfBusinessRegistrationActivity, result) }


    /**
     * All three entry points store the source under the same extra key, which setupBinding reads
     * back for analytics. They differ only in how the activity is launched: a plain start, a start
     * with the caller's request code, or a start through the caller's activityLauncher.
     */
    companion object Launcher {
        fun start(context: Context, source: String) {
            val intent = Intent(context, SelfBusinessRegistrationActivity::class.java)
            intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", source)
            context.startActivity(intent)
        }

        fun startForResult(context: Activity, requestCode: Int, source: String) {
            val intent = Intent(context, SelfBusinessRegistrationActivity::class.java)
            intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", source)
            context.startActivityForResult(intent, requestCode)
        }

        fun startFromActivity(activity: BaseActivity<*>, source: String) {
            val intent = Intent(activity, SelfBusinessRegistrationActivity::class.java)
            intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", source)
            // Uses the imported startActivityForResult extension with the host's activityLauncher
            // instead of a request code.
            intent.startActivityForResult(activity.activityLauncher)
        }
    }


    @Composable
    private fun ActivityContent(activity: SelfBusinessRegistrationActivity) {
        ComposeActivity(viewModel.screenState()) { paddingValues, _, _ ->
            renderScreen(activity, paddingValues)
        }
    }

    @Composable
    private fun renderScreen(
        activity: SelfBusinessRegistrationActivity,
        paddingValues: PaddingValues
    ) {

        // Holds null until the first update callback supplies the binding. Both LaunchedEffects
        // key on this value, so they run again once the views exist.
        val binding = remember {
            mutableStateOf<SelfBusinessRegistrationActivityBinding?>(null)
        }

        // The update lambda runs after inflation and can run again on recomposition, each time
        // storing the binding and calling setupBinding.
        AndroidViewBinding(
            SelfBusinessRegistrationActivityBinding::inflate,
            update = {
                onBindingCreated(binding, activity, this)
            }
        )

        // hideLoading acts as a one-shot signal where null means nothing is pending. For example,
        // a value of true is passed to setLoadingState(true) and then reset to null. The reset
        // changes the key and relaunches this effect, but the inner let then sees null and does
        // nothing.
        LaunchedEffect(binding.value, viewModel.screenState().hideLoading.value) {
            binding.value?.let {
                viewModel.screenState().hideLoading.value?.let { show ->
                    it.createNewAccountBtn.setLoadingState(show)
                    viewModel.screenState().hideLoading.value = null
                }
            }
        }

        // Reapplies all texts whenever the binding or the screen data changes, so data that
        // arrives before inflation is still shown.
        LaunchedEffect(binding.value, viewModel.screenState().onScreenData.value) {
            binding.value?.let {
                viewModel.screenState().onScreenData.value?.let { data ->

                    // Falls back to the default title when none is provided
                    val title = data.title?.takeIf { text -> text.isNotEmpty() }
                        ?: activity.getString(R.string.BusinessAccount_title)
                    viewModel.screenState().appBarState.value.title.value = NativeText.Simple(title)

                    it.registerCompanyTitle.text = data.media.registerCompanyTitle
                    // Each text view gets its own text as the accessibility delegate argument,
                    // with 1 as the second argument. Buttons use the click-action variant instead.
                    it.registerCompanyTitle.setAccessibilityDelegate(data.media.registerCompanyTitle, 1)

                    it.registerCompanyBullet1.text = data.media.registerCompanyBullet1
                    it.registerCompanyBullet1.setAccessibilityDelegate(data.media.registerCompanyBullet1, 1)

                    it.registerCompanyBullet2.text = data.media.registerCompanyBullet2
                    it.registerCompanyBullet2.setAccessibilityDelegate(data.media.registerCompanyBullet2, 1)

                    it.registerCompanyBullet3.text = data.media.registerCompanyBullet3
                    it.registerCompanyBullet3.setAccessibilityDelegate(data.media.registerCompanyBullet3, 1)

                    it.createNewAccountBtn.text = data.media.registerCompanyButtonText
                    it.createNewAccountBtn.setAccessibilityDelegateClickAction(data.media.registerCompanyButtonText)

                    it.joinExistingCompanyTitle.text = data.media.joinExistingCompanyTitle
                    it.joinExistingCompanyTitle.setAccessibilityDelegate(data.media.joinExistingCompanyTitle, 1)

                    it.joinExistingCompanyBtn.text = data.media.joinExistingCompanyButton
                    it.joinExistingCompanyBtn.setAccessibilityDelegateClickAction(data.media.joinExistingCompanyButton)
                }
            }
        }
    }

    /**
     * Stores the binding first so the effects can see it, then hands it to the activity's
     * setupBinding.
     */
    private fun onBindingCreated(
        state: MutableState<SelfBusinessRegistrationActivityBinding?>,
        activity: SelfBusinessRegistrationActivity,
        sleepssionAssignedActivityBinding: SelfBusinessRegistrationActivityBinding
    ) {
        state.value = sleepssionAssignedActivityBinding
        activity.setupBinding(sleepssionAssignedActivityBinding)
    }


    /**
     * The event takes the source extra, or "" if that extra is absent. It also takes two flags for
     * whether the profile has a businessId and a businessEmail; TextUtils.isEmpty treats both null
     * and "" as empty.
     */
    fun setupBinding(binding: SelfBusinessRegistrationActivityBinding) {
        AnalyticsEventTracker.getInstance().trackBusinessRegistrationOpened(
            intent.getStringExtra("PARAM_BUSINESS_PROMO_SOURCE").orEmpty(),
            !TextUtils.isEmpty(Settings.getUserSettings().userProfile().businessId()),
            !TextUtils.isEmpty(Settings.getUserSettings().userProfile().businessEmail())
        )

        binding.createNewAccountBtn.setOnClickListener(
            CreateAccountClickListener(
                binding,
                this
            )
        )

        // The join button only emits into joinAccountClicks and, unlike the create button, shows
        // no loading state.
        binding.joinExistingCompanyBtn.setOnClickListener(object : ClickListener {
            override fun onClick(v: View) {
                viewModel.joinAccountClicks.onNext(Unit)
            }
        })
    }

    override fun createViewModelProvider(): KClass<SelfBusinessRegistrationActivityViewModel> =
        SelfBusinessRegistrationActivityViewModel::class


    /**
     * Only result code 999 closes the screen through the screen state; any other code is ignored.
     */
    private fun handleResult(activity: SelfBusinessRegistrationActivity, result: ActivityResult) {
        if (result.resultCode == 999) {
            activity.viewModel.screenState().closeScreen()
        }
    }


    /**
     * Shows loading on the button before emitting continueClicks. The hideLoading effect is what
     * later sets the button's loading state again.
     */
    class CreateAccountClickListener(
        private val binding: SelfBusinessRegistrationActivityBinding,
        private val activity: SelfBusinessRegistrationActivity
    ) : ClickListener {

        override fun onClick(v: View) {
            binding.createNewAccountBtn.showLoading(true)
            activity.viewModel.continueClicks.onNext(Unit)
        }

    }

    override fun setupContent(savedInstanceState: Bundle?) {
        setContent {
            ActivityContent(this)
        }
    }

    /**
     * Only the pair of request code 1001 and RESULT_OK finishes this screen, returning RESULT_OK
     * to its caller. Any other pair goes no further than super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 &&
            resultCode == Activity.RESULT_OK
        ) {
            viewModel.screenState().finishActivity(FinishActivityParams(Activity.RESULT_OK))
        }
    }

}
