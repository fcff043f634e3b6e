/*
 * Turns each ConfirmationUiMode into a source of drawer UiModes. Because it returns one
 * ObservableSource per input, it fits operators such as switchMap or flatMap.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.core.ObservableSource as EventSource
import io.reactivex.rxjava3.core.Observable as EventStream
import io.reactivex.rxjava3.functions.Function as Mapper

// Shimmer and error modes become one-item streams; confirmation mode passes the captured show stream through.
internal class UiModeMapper(
    private val showState: EventStream<ClassSelectorDrawerViewModel.UiMode.Show>
) : Mapper<ConfirmationUiMode, EventSource<out ClassSelectorDrawerViewModel.UiMode>> {
    /**
     * The when is an expression over the enum, so it must be exhaustive, and a new constant fails
     * compilation here until it is mapped.
     */
    override fun apply(uiMode: ConfirmationUiMode): EventSource<out ClassSelectorDrawerViewModel.UiMode> = when (uiMode) {
        ConfirmationUiMode.SHIMMER -> EventStream.just(ClassSelectorDrawerViewModel.UiMode.Loading)
        ConfirmationUiMode.ERROR -> EventStream.just(ClassSelectorDrawerViewModel.UiMode.Gone)
        // The same showState instance comes back on every CONFIRMATION, and each subscription sees
        // whatever that stream emits from then on.
        ConfirmationUiMode.CONFIRMATION -> showState
    }
}
