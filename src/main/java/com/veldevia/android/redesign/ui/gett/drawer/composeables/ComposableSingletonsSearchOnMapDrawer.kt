/*
 * Provides one shared composable lambda that renders SearchOnMapDrawer with the BaseActivity
 * instance returned by ServiceLocator.get.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity
import unnamed.ServiceLocator

internal object ComposableSingletonsSearchOnMapDrawer {
    @JvmField
    val lambda: @Composable () -> Unit = {
        SearchOnMapDrawer(ServiceLocator.get(BaseActivity::class.java))
    }
}
