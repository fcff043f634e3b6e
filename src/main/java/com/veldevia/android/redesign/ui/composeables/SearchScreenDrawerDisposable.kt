/*
 * Serves as a DisposableEffect result that deactivates the drawer's view model if active; if
 * params or its view model is null, disposal does nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import unnamed.DrawerViewParams

class SearchScreenDrawerDisposable(private val params: DrawerViewParams?) :
    DisposableEffectResult {
    override fun dispose() {
        params?.viewModel?.deactivateIfActive()
    }
}
