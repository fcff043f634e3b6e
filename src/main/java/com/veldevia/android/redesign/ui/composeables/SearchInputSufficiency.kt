package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.Geocode
import unnamed.RefinementResult

/**
 * Whether a picked autocomplete row only completes the typed text (SearchResultCollector's check), by the rule of
 * BaseSearchAddressFragmentViewModel.refineOriginal: a street ("route") whose name differs from what was typed asks
 * for refinement with that name; any other row is valid.
 */
fun checkSearchInputSufficiency(geocode: Geocode, searchedText: String): RefinementResult {
    val chosenText = geocode.title.orEmpty()
    val isStreet = geocode.types?.contains("route") == true
    return if (isStreet && chosenText.isNotEmpty() && !chosenText.equals(searchedText.trim(), ignoreCase = true)) {
        RefinementResult.RefinementRequired(chosenText)
    } else {
        RefinementResult.Valid
    }
}
