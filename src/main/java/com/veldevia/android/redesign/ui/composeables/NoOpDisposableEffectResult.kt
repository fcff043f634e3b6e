/*
 * A DisposableEffectResult whose dispose does nothing, for effects that have no cleanup.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult

internal class NoOpDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
