package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepTextStyle
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.ActionIcon
import unnamed.RideRouteState
import unnamed.RouteStepEditModeState

/**
 * Every field is a MutableState, so Compose readers recompose when any of them changes. Pickup and
 * destination rows draw a bottom line only while stops is empty.
 */
class RouteSearchViewContainerState(
    /**
     * Current display mode of the route search view container.
     */
    val displayMode: MutableState<SearchRouteState> = mutableStateOf(
        SearchRouteState.DisplayMode()
    ),
    /**
     * Stops data used for rendering intermediate stops.
     */
    val stops: MutableState<List<RouteStepState>> = mutableStateOf(emptyList()),
    /**
     * Icon shown as an action at the pickup step.
     */
    val pickupActionIcon: MutableState<ActionIcon?> = mutableStateOf(null),
    /**
     * Icon shown as an action at the destination step.
     */
    val destinationActionIcon: MutableState<ActionIcon?> = mutableStateOf(null),
    /**
     * Additional content padding.
     */
    val additionalContentPadding: MutableState<PaddingValues> = mutableStateOf(
        PaddingValues()
    )
) {

    /**
     * Creates a [RouteStepState] for a step that is shown in edit mode without an inline editor.
     *
     * @param stepType Semantic type of the step (pickup or destination).
     * @param text Primary text to display.
     * @param secondaryText Optional secondary text.
     * @param textStyle Text style applied to the step.
     * @param stopType Focus reported when the step is clicked.
     * @param onEditStop Callback invoked with [stopType] when the step is clicked.
     */
    private fun createEditStop(
        stepType: StepType,
        text: NativeText?,
        secondaryText: NativeText?,
        textStyle: StepTextStyle,
        stopType: SearchScreenFocus,
        onEditStop: ((SearchScreenFocus) -> Unit)?,
    ) : RouteStepState {
        // Static edit-mode step whose bottom line is always drawn. A click reports stopType
        // through onEditStop, and a null callback makes the click do nothing.
        return RouteStepState(
            stepType,
            text,
            secondaryText,
            isEditable = true,
            isBottomLine = true,
            subtitleStyle = textStyle,
            subtitleMaxLines = 12,
            onEditClicked = { onEditStop?.invoke(stopType) }
        )
    }

    /**
     * Builds the current [RideRouteState] based on [displayMode].
     *
     * Switches between edit and display representations while preserving [stops].
     */
    fun buildState(): RideRouteState {
        // Read once into a local so `when` can smart-cast it, since a MutableState value cannot be
        // smart-cast directly.
        val mode = displayMode.value

        return when (mode) {
            is SearchRouteState.EditMode -> {
                buildEditModeState(mode)
            }
            is SearchRouteState.DisplayMode -> {
                buildSearchModeState(mode)
            }
        }
    }

    /**
     * Builds search mode route state (default).
     *
     * Shows the pickup row and either the destination or a "no destination" placeholder.
     */
    private fun buildSearchModeState(mode: SearchRouteState.DisplayMode): RideRouteState {
        // FIRST ROW: Pickup
        val pickup = RouteStepState(
            type = StepType.PickupStep(),
            title = mode.pickupTitle,
            subTitle = mode.pickupSubtitle,
            isBottomLine = stops.value.isEmpty(),
            subtitleStyle = mode.pickupSubtitleStyle,
            subtitleMaxLines = 12,
            onSubtitleClicked = mode.onPickupSubtitleClicked,
            onEditClicked = {
                mode.onRouteAddressEditClicked?.invoke(SearchScreenFocus.Pickup)
            }
        )

        // SECOND ROW: Destination
        val destinationTitle = mode.destinationTitle ?: NativeText.empty()
        // A null title becomes empty, so null and "" both show the placeholder row below.
        val destination = if (destinationTitle.toCharSequence(null).isNotEmpty()) {
            // When destinationSubtitle is null, the subtitle repeats the title.
            RouteStepState(
                type = StepType.DestinationStep(),
                title = destinationTitle,
                subTitle = if (mode.destinationSubtitle != null) mode.destinationSubtitle else destinationTitle,
                isBottomLine = stops.value.isEmpty(),
                subtitleStyle = mode.destinationSubtitleStyle,
                subtitleMaxLines = 12,
                onSubtitleClicked = mode.onDestinationSubtitleClicked,
                onEditClicked = {
                    mode.onRouteAddressEditClicked?.invoke(SearchScreenFocus.Destination)
                }
            )
        } else {
            // The placeholder has no subtitle or leading action and always draws a bottom line.
            // Clicking it still reports Destination focus.
            RouteStepState(
                type = StepType.DestinationStep(),
                title = mode.noDestinationText ?: "No destination entered".toNativeText(),
                titleColor = GettColorAsState.TextSecondary,
                isBottomLine = true,
                onEditClicked = {
                    mode.onRouteAddressEditClicked?.invoke(SearchScreenFocus.Destination)
                }
            )
        }


        // finishedAction is passed only when at least one stop exists. With no stops it is null
        // even if mode.action is set.
        return RideRouteState(
            pickupState = pickup,
            destinationState = destination,
            stops = stops.value,
            action = if (stops.value.isNotEmpty()) mode.action else null
        )
    }

    /**
     * Gets the alpha of the search field; 1 outside of edit mode.
     */
    fun getSearchFieldAlpha(): Float {
        // Same local read as in buildState so the EditMode branch can smart-cast. DisplayMode is
        // always fully opaque.
        return when (val mode = displayMode.value) {
            is SearchRouteState.DisplayMode -> 1f
            is SearchRouteState.EditMode -> mode.searchFieldAlpha
        }
    }

    /**
     * Builds edit mode route state.
     * Uses the edit states where present, otherwise static steps, and keeps [stops].
     */
    private fun buildEditModeState(mode: SearchRouteState.EditMode): RideRouteState {
        // Pickup field: either editable or static
        val pickup = mode.pickupEditState?.let { editState ->
            RouteStepState(
                type = StepType.PickupStep(),
                editModeState = editState
            )
        } ?: createEditStop(
            StepType.PickupStep(),
            mode.pickupDisplayTitle,
            mode.pickupDisplaySubtitle,
            mode.subtitleStyle,
            SearchScreenFocus.Pickup,
            mode.onRouteAddressEditClicked,
        )

        // Destination field: either editable or static
        val destination = mode.destinationEditState?.let { editState ->
            RouteStepState(
                type = StepType.DestinationStep(),
                editModeState = editState
            )
        } ?: createEditStop(
            StepType.DestinationStep(),
            mode.destinationDisplayTitle,
            mode.destinationDisplaySubtitle,
            mode.subtitleStyle,
            SearchScreenFocus.Destination,
            mode.onRouteAddressEditClicked
        )

        // Edit mode passes no finishedAction and ignores the pickup and destination action icons.
        return RideRouteState(
            pickupState = pickup,
            destinationState = destination,
            stops = stops.value  // preserved
        )
    }

    /**
     * Replaces displayMode entirely, so any DisplayMode titles, styles and callbacks are dropped
     * until a DisplayMode is set again. A null edit state makes that side a static step instead of
     * an inline editor.
     */
    fun setEditMode(
        pickupEditState: RouteStepEditModeState?,
        destinationEditState: RouteStepEditModeState?,
        pickupDisplayTitle: NativeText? = null,
        pickupDisplaySubtitle: NativeText? = null,
        destinationDisplayTitle: NativeText? = null,
        destinationDisplaySubtitle: NativeText? = null,
        subtitleStyle: StepTextStyle = StepTextStyle.DefaultStyle,
        onRouteAddressEditClicked: ((SearchScreenFocus) -> Unit)? = null,
        searchFieldAlpha: Float = 1f
    ) {
        // Writing a new value notifies every snapshot reader of displayMode, including callers of
        // buildState and getSearchFieldAlpha.
        displayMode.value = SearchRouteState.EditMode(
            pickupEditState = pickupEditState,
            destinationEditState = destinationEditState,
            pickupDisplayTitle = pickupDisplayTitle,
            pickupDisplaySubtitle = pickupDisplaySubtitle,
            destinationDisplayTitle = destinationDisplayTitle,
            destinationDisplaySubtitle = destinationDisplaySubtitle,
            subtitleStyle = subtitleStyle,
            onRouteAddressEditClicked = onRouteAddressEditClicked,
            searchFieldAlpha = searchFieldAlpha
        )
    }

    /**
     * Compares the MutableState holders themselves rather than their current .value contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteSearchViewContainerState) return false

        if (displayMode != other.displayMode) return false
        if (stops != other.stops) return false
        if (pickupActionIcon != other.pickupActionIcon) return false
        if (destinationActionIcon != other.destinationActionIcon) return false
        if (additionalContentPadding != other.additionalContentPadding) return false

        return true
    }

    /**
     * Hashes the same five holders that equals compares, in the same order, keeping the two
     * consistent. Any field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = displayMode.hashCode()
        result = 31 * result + stops.hashCode()
        result = 31 * result + pickupActionIcon.hashCode()
        result = 31 * result + destinationActionIcon.hashCode()
        result = 31 * result + additionalContentPadding.hashCode()
        return result
    }

    /**
     * Interpolates the holders, so the output is whatever each MutableState's toString produces.
     */
    override fun toString(): String {
        return "RouteSearchViewContainerState(displayMode=$displayMode, stops=$stops, pickupActionIcon=$pickupActionIcon, destinationActionIcon=$destinationActionIcon, additionalContentPadding=$additionalContentPadding)"
    }

}
