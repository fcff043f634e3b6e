/*
 * Models which of four states a locations list is in: a filled list, an empty list, an empty list
 * with a header, or no locations at all. Every variant except NoLocations carries the action
 * button parameters. getItemCount turns any state into a number of list rows.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.HeaderTitleParams

sealed class LocationsState {
    data class LocationList(
        val locationListTypes: List<LocationListEntry>,
        val locationsButtonParams: LocationsActionButtonParams
    ) : LocationsState() {
        override fun toString(): String {
            // Prints under the label "Data" rather than the class name, so logs show that label
            // for this variant.
            return "Data(locationListTypes=$locationListTypes, locationsButtonParams=$locationsButtonParams)"
        }
    }

    data class EmptyLocations(val locationsButtonParams: LocationsActionButtonParams) : LocationsState() {
        override fun toString(): String {
            return "Empty(locationsButtonParams=$locationsButtonParams)"
        }
    }

    data class EmptyLocationsWithHeader(
        val headerTitleParams: HeaderTitleParams,
        val locationsButtonParams: LocationsActionButtonParams
    ) : LocationsState() {
        override fun toString(): String {
            return "EmptyWithHeader(headerTitleParams=$headerTitleParams, locationsButtonParams=$locationsButtonParams)"
        }
    }

    object NoLocations : LocationsState() {
        override fun equals(other: Any?): Boolean {
            // Equality is decided by type alone, so every NoLocations reference compares equal.
            return other is NoLocations
        }

        // Constant hash, the object carries no state
        override fun hashCode(): Int {
            return -1610866979
        }

        override fun toString(): String {
            return "None"
        }
    }

    /**
     * Only LocationList has rows, and its count is the size of its entry list; for example, three
     * entries give 3. The empty variants give 0, including the one with a header. The when is
     * exhaustive over the sealed class, so a new variant will not compile until it gets a branch
     * here.
     */
    fun getItemCount(): Int {
        return when(this){
            is EmptyLocations -> 0
            is EmptyLocationsWithHeader -> 0
            is LocationList -> locationListTypes.size
            is NoLocations -> 0
        }
    }
}
