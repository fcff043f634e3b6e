/*
 * Reverse-geocodes a user location for use as an RxJava function returning an ObservableSource,
 * which suits flatMap. Each location and settings pair becomes the repository's observable of
 * location states.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.GeocodeRepository
import unnamed.LocationState
import io.reactivex.rxjava3.functions.Function

class LocationFlowMapper(
        private val geocodeRepository: GeocodeRepository
    ) : Function<Pair<UserLocation, UserSettings>, ObservableSource<out LocationState>> {
        override fun apply(pair: Pair<UserLocation, UserSettings>): ObservableSource<out LocationState> {
            // The coordinates and settings pass straight through, with the source fixed to "gps".
            return geocodeRepository.getReverseGeocodeOrError(
                pair.first.latLng,
                "gps",
                pair.second
            )
        }
    }
