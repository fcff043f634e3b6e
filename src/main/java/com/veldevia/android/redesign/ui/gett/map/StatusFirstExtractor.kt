/*
 * Keeps the button state from a (button state, flag) pair and drops the flag, as
 * HomeModeStatusMapper does after PendingStatusFilter.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

internal object StatusFirstExtractor : Function<Pair<BaseMapViewModel.LocateButtonVisibility, Boolean>, BaseMapViewModel.LocateButtonVisibility> {
    override fun apply(pair: Pair<BaseMapViewModel.LocateButtonVisibility, Boolean>): BaseMapViewModel.LocateButtonVisibility {
        return pair.first
    }
}
