package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a UI mode to false for the gone and shimmer states, true otherwise.
 */
object ExcludedStateFilter :
    Function<ConfirmOrderButtonViewModel.ConfirmOrderUiMode, Boolean> {

    /**
     * Emits a Boolean rather than dropping values, so every mode, excluded or not, still produces
     * output.
     */
    private fun isNotExcluded(mode: ConfirmOrderButtonViewModel.ConfirmOrderUiMode) =
        mode !is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Gone &&
                mode !is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Shimmer

    override fun apply(t: ConfirmOrderButtonViewModel.ConfirmOrderUiMode): Boolean = isNotExcluded(t)

}
