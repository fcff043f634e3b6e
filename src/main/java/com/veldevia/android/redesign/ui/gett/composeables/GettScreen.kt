/*
 * Passes the view model's screenState and the activity's composeHost to
 * ComposeActivityWithNavigationDrawer, and fills its content slot with GettActivityContent.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.Composable

import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithNavigationDrawer
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel

@Composable
fun GettScreen(context: GettActivity, viewModel: GettActivityViewModel) {
    // The three values the wrapper hands to this lambda are ignored.
    ComposeActivityWithNavigationDrawer(viewModel.screenState, context.composeHost) { _, _, _ ->
        GettActivityContent(context)
    }
}
