package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel

/**
 * Disposal calls the model's onStop and then clears it (clearAll, what its protected onCleared
 * runs), in that order.
 */
class ConnectLifeCycleDisposable(private val model: BaseCustomViewModel) : DisposableEffectResult {

    override fun dispose() {
        model.onStop()
        model.clearAll()
    }
}
