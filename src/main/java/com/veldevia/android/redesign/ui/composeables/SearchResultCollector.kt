/*
 * Consumes address validations for a picked autocomplete result and turns each one into a single
 * callback event: an invalid search, a refinement request or an address selection. Whether
 * refinement is needed depends on the validated geocode and the text the user typed, which comes
 * from the AutoComplete event given at construction. Refinement writes the insufficient text into
 * shared state, and selection writes the chosen item into selectedItem. The callback is nullable
 * state, so events are lost while it is null, while those state writes still happen.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import unnamed.Logger
import unnamed.RefinementResult
import unnamed.SearchInteractor
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the validation of an autocomplete pick: selects it when the typed text is sufficient,
 * otherwise asks for refinement.
 */
class SearchResultCollector(
        private val callback: MutableState<((SearchEvent) -> Unit)?>,
        private val searchResult: LocationsEvent,
        private val focus: SearchScreenFocus,
        private val insufficientInputText: MutableState<String>,
        private val selectedItem: MutableState<SearchItem?>,
    ) : FlowCollector<SearchInteractor.AddressValidation> {
        override suspend fun emit(validation: SearchInteractor.AddressValidation) {
                when (validation) {
                    is SearchInteractor.AddressValidation.NotValid -> {
                        // A not-valid result only reports its basic address; no state changes.
                        callback.value?.invoke(SearchEvent.InValidSearch(
                            validation.basicAddress,
                        ))
                    }

                    is SearchInteractor.AddressValidation.Valid -> {
                        // The cast needs the construction event to be LocationsEvent.AutoComplete,
                        // or it throws ClassCastException. Because searchResult is a stable val,
                        // the cast also smart-casts it, which is why searchResult.index can be
                        // read below.
                        val refinement = checkSearchInputSufficiency(
                            validation.geocode,
                            (searchResult as LocationsEvent.AutoComplete).searchedText
                        )
                        when (refinement) {
                            is RefinementResult.RefinementRequired -> {
                                Logger.log(
                                    "locationsPagerState RefinementRequired focus - $focus searchResult: $searchResult"
                                )
                                // A trailing space is appended, e.g. an insufficient input of
                                // "Main St" is stored as "Main St ".
                                insufficientInputText.value = "${refinement.insufficientInput} "
                                callback.value?.invoke(
                                    SearchEvent.RefinementSearch(
                                        validation.geocode,
                                        focus,
                                        validation.locationsType,
                                        searchResult.index
                                    )
                                )
                            }

                            is RefinementResult.Valid -> {
                                Logger.log("locationsPagerState Valid searchResult: $searchResult")
                                // The selection copies the autocomplete event's index and uses the
                                // validated geocode, not the typed text.
                                val selectedEvent = SearchEvent.AddressSelected(
                                    SearchItem.AutoComplete(
                                        geocode = validation.geocode,
                                        searchScreenFocus = focus,
                                        index = searchResult.index,
                                    )
                                )
                                callback.value?.invoke(selectedEvent)
                                selectedItem.value = selectedEvent.result
                            }
                        }
                    }
                }
        }
    }
