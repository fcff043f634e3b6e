/*
 * Destination-field search view model that forwards its three dependencies unchanged to
 * SearchDrawerViewModel and only sets its own log tag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.interactors.SearchInteractor
import unnamed.GettFlow
import unnamed.UiNotifier

class SearchDestinationDrawerViewModel(
    searchInteractor: SearchInteractor,
    gettFlow: GettFlow,
    uiNotifier: UiNotifier,
) : SearchDrawerViewModel(searchInteractor, gettFlow, uiNotifier) {

    init {
        logTag = "SearchDestinationDrawerViewModel"
    }
}
