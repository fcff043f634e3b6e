package com.veldevia.android.redesign.enums

/**
 * What the address search list shows: nothing searched yet, a "no results" view, an empty
 * result list, or places.
 */
enum class SearchResultState {
    NO_SEARCH_TRIGGERED,
    EMPTY_VIEW,
    EMPTY_LIST,
    FILLED_LIST
}
