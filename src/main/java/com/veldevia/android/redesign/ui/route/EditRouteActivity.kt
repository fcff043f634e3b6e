/*
 * Opens the route editing screen, optionally for one address type. createIntent puts the type as
 * the "ADDRESS_TYPE" extra and launches the activity itself. setupContent renders EditRouteScreen
 * from the view model. It then reads the extra back and emits it into newAddressSubject when
 * present.
 */
package com.veldevia.android.redesign.ui.route

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.route.compose.EditRouteScreen

class EditRouteActivity : BaseActivity<EditRouteActivityViewModel>() {
    companion object {

        @Composable
        private fun EditRouteActivity.routeContent() {
            EditRouteScreen(
                state = viewModel.screenState(),
                activity = this
            )
        }

        // Builds the intent and starts the activity right away
        fun createIntent(context: Context, addressType: AddressType?): Intent =
            Intent(context, EditRouteActivity::class.java).apply {
                // A null address type adds no extra, so setupContent emits nothing.
                addressType?.let { putExtra("ADDRESS_TYPE", it) }
                context.startActivity(this)
            }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        setContent { routeContent() }

        val extras = intent?.run {
            // API 33 and later use the typed getter. Older versions cast with as?, which gives
            // null for a missing or mismatched value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra("ADDRESS_TYPE", AddressType::class.java)
            } else {
                getSerializableExtra("ADDRESS_TYPE") as? AddressType
            }

        }
        // The subject only receives a value when an address type was passed.
        extras?.let { viewModel.newAddressSubject.onNext(it) }
    }

    override fun createViewModelProvider() = EditRouteActivityViewModel::class
}
