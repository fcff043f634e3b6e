/*
 * Turns an address validation into a choose-on-map event for the callback. A valid result passes
 * its geocode and any other result passes null; the focus and tab index come from construction.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import unnamed.SearchInteractor
import kotlinx.coroutines.flow.FlowCollector

class SearchStateCollector(
        private val callback: MutableState<((SearchEvent) -> Unit)?>,
        private val focus: SearchScreenFocus,
        private val event: LocationsEvent,
    ) : FlowCollector<SearchInteractor.AddressValidation> {
        override suspend fun emit(validation: SearchInteractor.AddressValidation) {
                // Both branches cast the event to ChooseOnMap, so any other event throws
                // ClassCastException; a null callback means nothing is sent.
                if (validation is SearchInteractor.AddressValidation.Valid) {
                    callback.value?.invoke(
                        SearchEvent.ChooseOnMapClicked(
                            focus,
                            (event as LocationsEvent.ChooseOnMap).tabIndex,
                            validation.geocode,
                        ),
                    )
                } else {
                    callback.value?.invoke(
                        SearchEvent.ChooseOnMapClicked(
                            focus,
                            (event as LocationsEvent.ChooseOnMap).tabIndex,
                            null,
                        ),
                    )
                }
        }
    }
