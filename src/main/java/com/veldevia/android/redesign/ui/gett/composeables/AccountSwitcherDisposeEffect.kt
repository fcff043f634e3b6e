/*
 * Disposal result for a DisposableEffect that only logs a debug message when it is disposed.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.DisposableEffectResult

internal class AccountSwitcherDisposeEffect : DisposableEffectResult {
    override fun dispose() {
        logDebug("DisposableEffect DISPOSE")
    }
}
