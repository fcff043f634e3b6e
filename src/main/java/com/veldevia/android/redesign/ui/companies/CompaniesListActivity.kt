/*
 * Hosts a Compose screen that renders the company list held in the view model's compose state,
 * wrapped in ComposeActivity, which receives the view model's UI state manager. The base class is
 * given the view model's class through createViewModelProvider.
 */
package com.veldevia.android.redesign.ui.companies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlin.reflect.KClass as KClassRef

class CompaniesListActivity : BaseActivity<CompaniesListActivityViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CompaniesListActivity::class.java))
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            // The three lambda arguments ComposeActivity supplies are ignored; only the list state
            // is read.
            ComposeActivity(viewModel.getUIStateManager()) { _, _, _ ->
                CompanyList(viewModel.composeState.companyListState)
            }
        }
    }

    override fun createViewModelProvider(): KClassRef<CompaniesListActivityViewModel> =
        CompaniesListActivityViewModel::class
}
