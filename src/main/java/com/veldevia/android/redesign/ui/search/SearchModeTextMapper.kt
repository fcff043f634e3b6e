package com.veldevia.android.redesign.ui.search

import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import io.reactivex.rxjava3.functions.Function

// Maps a search mode to the texts shown for it
object SearchModeTextMapper : Function<SearchAddressModes, SearchAddressTexts> {
    /**
     * The mapper only delegates to the mode. SearchStore.modeTexts applies it to each emitted
     * mode.
     */
    override fun apply(mode: SearchAddressModes): SearchAddressTexts {
        return mode.toSearchAddressTexts()
    }
}
