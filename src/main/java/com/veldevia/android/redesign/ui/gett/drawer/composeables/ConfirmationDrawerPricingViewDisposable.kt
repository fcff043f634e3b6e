/*
 * When Compose disposes the owning DisposableEffect, on leaving composition or on a key change,
 * this result calls deactivateIfActive on its drawer model.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import androidx.compose.runtime.DisposableEffectResult
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel

internal class ConfirmationDrawerPricingViewDisposable(
    private val model: BaseDrawerViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        model.deactivateIfActive()
    }
}
