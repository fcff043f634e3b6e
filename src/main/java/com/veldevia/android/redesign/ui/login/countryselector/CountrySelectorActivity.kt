/*
 * Hosts the Compose country picker. launch puts the caller's current ISO into the intent.
 * setupContent pushes that ISO into the view model's subject before building the screen, so the
 * list can mark that country as selected. The view model, not this activity, finishes with the
 * chosen country.
 */
package com.veldevia.android.redesign.ui.login.countryselector

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ComposeView
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.login.composeables.CountrySelectorScreen
import kotlin.reflect.KClass

class CountrySelectorActivity : BaseActivity<CountrySelectorActivityViewModel>() {
    override fun createViewModelProvider(): KClass<CountrySelectorActivityViewModel> =
        CountrySelectorActivityViewModel::class

    override fun setupContent(savedInstanceState: Bundle?) {
        // A missing extra falls back to the same empty string the subject starts with.
        viewModel.currentCountryIso.onNext(intent.getStringExtra(KEY_CURRENT_COUNTRY_ISO) ?: "")
        ComposeView(this).apply {
            setContent {
                CountrySelectorScreen(countrySelectorState = viewModel.uiState())
            }
        }.also {
            setContentView(it)
        }
    }

    companion object {
        private const val KEY_CURRENT_COUNTRY_ISO = "CURRENT_COUNTRY_ISO"
        /**
         * The launcher is passed through unchanged to the project's startActivityForResult
         * extension, which receives the result when the picker finishes.
         */
        fun launch(
            currentCountryIso: String,
            context: Context,
            result: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(context, CountrySelectorActivity::class.java)
            intent.putExtra(KEY_CURRENT_COUNTRY_ISO, currentCountryIso)
            intent.startActivityForResult(context, result)
        }
    }
}
