/*
 * Hosts the edit-name Compose screen, rendering the view model's state and naming the view model
 * class the base activity should create. The companion launcher starts it either directly or
 * through a result launcher, so that a caller can receive the result code the screen finishes
 * with.
 */
package com.veldevia.android.redesign.ui.profile.editname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import kotlin.reflect.KClass as ContextKey

class EditProfileNameActivity : BaseActivity<EditProfileNameActivityViewModel>() {

    override fun setupContent(savedInstanceState: Bundle?) {
        setContent {
            EditProfileNameScreen(viewModel.state)
        }
    }

    override fun createViewModelProvider(): ContextKey<EditProfileNameActivityViewModel> {
        return EditProfileNameActivityViewModel::class
    }

    companion object Launcher {
        fun start(context: Context, resultLauncher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, EditProfileNameActivity::class.java)
            // With no launcher the activity is started without a result, so any result code set on
            // finish is not delivered to this caller.
            if (resultLauncher == null) {
                context.startActivity(intent)
            } else
                intent.startActivityForResult(context, resultLauncher)

        }
    }

}
