/*
 * Starts the registration flow and hosts its screens in Compose. The launching intent says whether
 * the user already has a name and which flow source opened it. setupContent reads both values,
 * pushes them into the email screen's view model and into this activity's view model, and then
 * sets a ComposeView. The nav host starts on the email screen when a name exists, otherwise on the
 * name screen.
 */
package com.veldevia.android.redesign.ui.registration

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.veldevia.android.redesign.ui.base.BaseActivity
import kotlin.reflect.KClass

class UserRegistrationActivity : BaseActivity<UserRegistrationActivityViewModel>() {

    override fun createViewModelProvider(): KClass<UserRegistrationActivityViewModel> =
        UserRegistrationActivityViewModel::class

    private var navController: NavHostController? = null

    /**
     * Runs on every composition. rememberNavController returns the same controller across
     * recompositions, so navController keeps pointing at the live one.
     */
    @Composable
    fun UserRegistrationContent(
        activity: UserRegistrationActivity,
        hasUserName: Boolean,
        editProfileNameRegistrationViewModel: EditProfileNameRegistrationViewModel,
        emailRegistrationViewModel: EmailRegistrationScreenViewModel
    ) {
        activity.navController = rememberNavController()

        activity.navController?.let { navController ->
            UserRegistrationNavHost(
                navController = navController,
                initScreen = if (hasUserName) "EmailRegistrationScreen" else "EditProfileNameRegistrationScreen",
                viewModel = activity.viewModel,
                editProfileNameActivityViewModel = editProfileNameRegistrationViewModel,
                emailRegistrationScreenViewModel = emailRegistrationViewModel
            )
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        val editProfileNameRegistrationViewModel = EditProfileNameRegistrationViewModel.create(this)
        val emailRegistrationViewModel = EmailRegistrationScreenViewModel.create(this)

        // A null intent and a missing extra both give false.
        val hasUserName = intent?.getBooleanExtra(HAS_USER_NAME_KEY, false) ?: false
        emailRegistrationViewModel.getFlowSubject().onNext(hasUserName)

        // Android 13 and later use the typed getSerializableExtra, while older versions cast,
        // which turns a value of another type into null. A null intent, a missing extra or a
        // failed cast all end as NONE.
        val registrationFlowSource = intent?.let {
            val source = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    it.getSerializableExtra(FLOW_SOURCE, UserRegistrationFlowSource::class.java)
                }

                else -> it.getSerializableExtra(FLOW_SOURCE) as? UserRegistrationFlowSource
            }

            source ?: UserRegistrationFlowSource.NONE
        } ?: UserRegistrationFlowSource.NONE

        // A PublishSubject keeps no value, so this reaches the navigator only through a
        // subscription that already exists when this line runs.
        viewModel.flowSourceSubject.onNext(registrationFlowSource)

        setContentView(ComposeView(this).apply {
            setContent {
                UserRegistrationContent(
                    activity = this@UserRegistrationActivity,
                    hasUserName = hasUserName,
                    editProfileNameRegistrationViewModel = editProfileNameRegistrationViewModel,
                    emailRegistrationViewModel = emailRegistrationViewModel,
                )
            }
        })
    }

    companion object {

        private const val FLOW_SOURCE = "FLOW_SOURCE"
        private const val HAS_USER_NAME_KEY = "HAS_USER_NAME_KEY"

        /**
         * Both extras are always written, and setupContent reads them back under the same keys,
         * with the enum stored as a Serializable.
         */
        fun start(
            context: Context,
            hasUserName: Boolean,
            flowSource: UserRegistrationFlowSource
        ) {
            Intent(context, UserRegistrationActivity::class.java).apply {
                putExtra(HAS_USER_NAME_KEY, hasUserName)
                putExtra(FLOW_SOURCE, flowSource)
                context.startActivity(this)
            }
        }
    }
}
