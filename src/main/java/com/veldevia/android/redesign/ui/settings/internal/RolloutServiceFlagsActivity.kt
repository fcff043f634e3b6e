/*
 * Opens the flags screen for one FlagType and hands that type to the view model. Launcher.start
 * puts the type into the intent as a serializable extra. onCreateActivity reads it back and pushes
 * it into flagTypeSubject, which drives the title and the list. It then sets the Compose content
 * that draws FlagsScreen from the view model's state.
 */
package com.veldevia.android.redesign.ui.settings.internal

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import java.io.Serializable
import kotlin.reflect.KClass

class RolloutServiceFlagsActivity : BaseActivity<RolloutServiceFlagsViewModel>() {
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // The typed overload of getSerializableExtra is only available from API 33 on
        val serializableExtra: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("PARAM_FLAG_TYPE", FlagType::class.java)
        } else {
            // On older versions the untyped call is cast, so a missing or differently typed extra
            // becomes null.
            intent.getSerializableExtra("PARAM_FLAG_TYPE") as? FlagType
        }
        val type = serializableExtra as? FlagType
        // Without a type nothing reaches flagTypeSubject, so the view model never sets a title or
        // builds a list.
        type?.let { viewModel.flagTypeSubject.onNext(it) }
        setContent {
            ComposeActivity(viewModel.state) { _, _, _ ->
                FlagsScreen(viewModel.state)
            }
        }
    }

    companion object Launcher {
        /**
         * The same extra key must be used here and in onCreateActivity, or the type is lost.
         */
        fun start(context: Context, flagType: FlagType) {
            val intent = Intent(context, RolloutServiceFlagsActivity::class.java)
            intent.putExtra("PARAM_FLAG_TYPE", flagType)
            context.startActivity(intent)
        }
    }

    override fun createViewModelProvider(): KClass<RolloutServiceFlagsViewModel> {
        return RolloutServiceFlagsViewModel::class
    }
}
