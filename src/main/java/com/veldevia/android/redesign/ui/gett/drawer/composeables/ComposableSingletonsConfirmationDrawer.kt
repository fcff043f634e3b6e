/*
 * Provides one shared composable lambda that renders ConfirmationDrawer for the activity hosting
 * the composition.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.veldevia.android.redesign.ui.base.BaseActivity

internal object ComposableSingletonsConfirmationDrawer {
    @JvmField
    val lambda: @Composable () -> Unit = {
        val context = LocalContext.current
        val base = context as BaseActivity<*>
        ConfirmationDrawer(base)
    }
}
