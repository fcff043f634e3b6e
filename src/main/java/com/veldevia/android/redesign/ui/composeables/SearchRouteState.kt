/*
 * Models a route's pickup and destination as one of two variants. DisplayMode carries optional
 * texts, subtitle styles, click callbacks and an action. EditMode carries per-step edit states,
 * display texts, one subtitle style, the edit callback and a search field alpha.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.route.compose.StepTextStyle
import unnamed.ActionState
import unnamed.RouteStepEditModeState

/**
 * Because the class is sealed, a when over it is exhaustive with just these two nested variants.
 */
sealed class SearchRouteState {

    /**
     * Every property has a default, so DisplayMode() with no arguments holds null for each text,
     * callback and action, and DefaultStyle for both subtitle styles.
     */
    data class DisplayMode(

        val pickupTitle: NativeText? = null,

        val pickupSubtitle: NativeText? = null,

        val pickupSubtitleStyle: StepTextStyle = StepTextStyle.DefaultStyle,

        val destinationTitle: NativeText? = null,

        val destinationSubtitle: NativeText? = null,

        val destinationSubtitleStyle: StepTextStyle = StepTextStyle.DefaultStyle,

        val pickupAddressSubtitle: NativeText? = null,

        val destinationAddressSubtitle: NativeText? = null,

        val noDestinationText: NativeText? = null,

        val onRouteAddressEditClicked: ((SearchScreenFocus) -> Unit)? = null,

        val onPickupSubtitleClicked: (() -> Unit)? = null,

        val onDestinationSubtitleClicked: (() -> Unit)? = null,

        val action: ActionState? = null

    ) : SearchRouteState()

    /**
     * No parameter has a default, so callers must pass every value, null included. It keeps a
     * single subtitleStyle rather than one per step as in DisplayMode.
     */
    data class EditMode(

        val pickupEditState: RouteStepEditModeState?,

        val destinationEditState: RouteStepEditModeState?,

        val pickupDisplayTitle: NativeText?,

        val pickupDisplaySubtitle: NativeText?,

        val destinationDisplayTitle: NativeText?,

        val destinationDisplaySubtitle: NativeText?,

        val subtitleStyle: StepTextStyle,

        val onRouteAddressEditClicked: ((SearchScreenFocus) -> Unit)?,

        val searchFieldAlpha: Float

    ) : SearchRouteState() {
    }
}
