/*
 * Describes the action button on the locations pager: its icon, text colour, label, the event it
 * emits and whether it floats or sits in a list. The factory builds two variants: a standard icon
 * button whose placement follows a rollout flag, and a link-styled button with no icon that always
 * floats.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.gettdesign.R

data class LocationsActionButtonParams(
    val imageRes: Int? = R.drawable.ic_map_markers_matka_pinned,
    val textColor: LocationsPagerTextColorState = LocationsPagerTextColorState.TextPrimary,
    val text: String = "Choose on map",
    val result: LocationsEvent? = null,
    val displayMode: LocationsButtonDisplayMode = LocationsButtonDisplayMode.Floating
) {

    companion object Factory {

        /**
         * The flag is checked when create runs, so the returned object keeps whichever display
         * mode was chosen then; since the fields are vals, a later flag change does not move
         * buttons already built.
         */
        fun create(
            text: String,
            result: LocationsEvent?,
            imageRes: Int? = R.drawable.ic_map_markers_matka_pinned,
            textColor: LocationsPagerTextColorState = LocationsPagerTextColorState.TextPrimary,
        ) = LocationsActionButtonParams(
            imageRes = imageRes,
            textColor = textColor,
            text = text,
            result = result,
            displayMode = if (FeatureFlags.isSetLocationOnMapInListEnabled) LocationsButtonDisplayMode.InList else LocationsButtonDisplayMode.Floating
        )

        fun linkButton(
            text: String,
            result: LocationsEvent?
        ) = LocationsActionButtonParams(
            imageRes = null,
            textColor = LocationsPagerTextColorState.ButtonLinkMain,
            text = text,
            result = result,
            displayMode = LocationsButtonDisplayMode.Floating
        )

    }
}
