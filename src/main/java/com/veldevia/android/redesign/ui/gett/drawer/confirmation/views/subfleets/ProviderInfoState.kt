/*
 * Models the three states the providers info drawer can take (hidden, loading, or showing a
 * ClassProvidersUiDataState), which ProvidersInfoDrawerViewModel maps onto its visibility, loading
 * and data flags.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.ClassProvidersUiDataState

@StabilityInferred(
    parameters = 1
)
sealed class ProviderInfoState {
    @StabilityInferred(
        parameters = 0
    )
    data class Data(val uiData: ClassProvidersUiDataState) : ProviderInfoState()

    @StabilityInferred(
        parameters = 1
    )
    data object Gone : ProviderInfoState()

    @StabilityInferred(
        parameters = 1
    )
    data object Loading : ProviderInfoState()
}
