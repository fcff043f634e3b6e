/*
 * Holds three composable lambdas. Each renders LocationsList from a LocationListState whose
 * locationListTypes state holds exactly one Suggestions entry: a numbered sample street, a shared
 * sample city and a null result. The three differ only in the street number.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import unnamed.LocationListState

@Suppress("PropertyName")
object ComposableSingletonsTabsViewPager {


    /**
     * The list is wrapped in mutableStateOf without remember, so a new state object is created
     * each time the lambda body runs rather than kept across recompositions.
     */
    val locationsPreview19 =
        @Composable {
            LocationsList(
                LocationListState(
                    locationListTypes =
                        mutableStateOf(listOf(LocationListEntry.Suggestions("Sample Street 19", "Sample City", result = null))),
                ),
            )
        }


    val locationsPreview20 =
        @Composable {
            LocationsList(
                LocationListState(
                    locationListTypes =
                        mutableStateOf(listOf(LocationListEntry.Suggestions("Sample Street 20", "Sample City", result = null))),
                ),
            )
        }


    val locationsPreview21 =
        @Composable {
            LocationsList(
                LocationListState(
                    locationListTypes =
                        mutableStateOf(listOf(LocationListEntry.Suggestions("Sample Street 21", "Sample City", result = null))),
                ),
            )
        }
}
