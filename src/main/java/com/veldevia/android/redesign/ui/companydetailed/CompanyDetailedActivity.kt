/*
 * Opens a company detail screen and hands it the company to show. `start` builds the launch intent
 * and stores the company, if one is given, under "KEY_COMPANY". `setupContent` binds the Compose
 * tree to the view model's state, then reads that extra back and pushes a `CompanySelection` built
 * from it into the view model's action subject.
 */
package com.veldevia.android.redesign.ui.companydetailed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import java.io.Serializable
import unnamed.CompanySelection
import kotlin.reflect.KClass as ContextKey
import unnamed.DeprecatedApi

class CompanyDetailedActivity : BaseActivity<CompanyDetailedActivityViewModel>() {

    companion object {

        /**
         * A null company adds no extra, so `setupContent` later reads null for it.
         * `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an existing instance of this activity in the
         * task to the front instead of stacking a new one.
         */
        fun start(
            context: Context,
            company: Company?
        ) {
            Intent(context, CompanyDetailedActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                company?.let {
                    // This key must match the one read back in `setupContent`.
                    putExtra("KEY_COMPANY", it)
                }
            }.also {
                context.startActivity(it)
            }
        }
    }

    @DeprecatedApi
    override fun setupContent(savedInstanceState: Bundle?) {
        setContent {
            ComposeActivity(
                state = viewModel.viewState
            ) { _, _, _ ->
                CompanyDetailed(
                    state = viewModel.viewState.companyDetailedState
                )
            }
        }
        // Typed lookup is only available from API 33 on
        val serializableExtra: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this@CompanyDetailedActivity.intent
                .getSerializableExtra(
                    "KEY_COMPANY",
                    Company::class.java
                )
        } else {
            this@CompanyDetailedActivity.intent
                .getSerializableExtra("KEY_COMPANY") as? Company
        }
        // On the older path the cast has already been made, so this only narrows the
        // `Serializable` from the API 33 path. A missing extra gives null.
        val company = serializableExtra as? Company

        // A `PublishSubject` delivers only to observers already subscribed, so the view model's
        // pipeline must be subscribed before this emission or the selection is lost.
        viewModel.getActions().onNext(CompanySelection.from(company))
    }

    override fun createViewModelProvider(): ContextKey<CompanyDetailedActivityViewModel> {
        return CompanyDetailedActivityViewModel::class
    }
}
