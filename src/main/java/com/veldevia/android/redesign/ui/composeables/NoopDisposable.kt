/*
 * A disposal result for effects that have nothing to release.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult

class NoopDisposable : DisposableEffectResult {
    override fun dispose() {
        // no-op
    }
}
