/*
 * Reacts to location states from a flow. A data state whose geocode has no error becomes an
 * address-selected event, which goes to the shared callback and is also stored as the selected
 * item.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import unnamed.LocationState
import kotlinx.coroutines.flow.FlowCollector

/** Selects the geocoded current location, unless geocoding reported an error. */
class GeocodeResultCollector(
        private val focus: SearchScreenFocus,
        private val event: LocationsEvent,
        private val callback: MutableState<((SearchEvent) -> Unit)?>,
        private val selectedItem: MutableState<SearchItem?>,
    ) : FlowCollector<LocationState> {
        override suspend fun emit(state: LocationState) {
            // Only LocationState.Data is handled; the else branch drops every other state with no
            // notification.
            when (state) {
                is LocationState.Data -> {
                    if (!state.geocode.hasError()) {
                        val geocode =
                            state.geocode.apply { addressType = "my location from list" }
                        // The cast needs the construction event to be CurrentLocationClicked, or
                        // it throws ClassCastException; the index is always 0.
                        val selectedEvent =
                            SearchEvent.AddressSelected(
                                SearchItem.Suggestions(
                                    geocode = geocode,
                                    searchScreenFocus = focus,
                                    index = 0,
                                    tabIndex = (event as LocationsEvent.CurrentLocationClicked).tabIndex,
                                )
                            )
                        // A null callback skips the event, but the selection is still stored
                        // below.
                        callback.value?.invoke(selectedEvent)
                        selectedItem.value = selectedEvent.result
                    }
                }

                else -> {}
            }
        }
    }
