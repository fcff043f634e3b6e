/*
 * Renders a pickup selector in Compose: a title, a tappable subtitle with a pencil icon, drum
 * pickers and a call-to-action button. DrumVerticalSelectors picks the picker layout from
 * state.flow. In the zones flow, isZoneSelected switches between a zone step and a group-and-point
 * step; the groups flow shows group and point pickers, and the points flow shows a point picker
 * alone. Each picker reports its choice as zone, group and point indices through
 * state.selectorChanged, built by onSelectorChanges. Outside code can drive the pickers by writing
 * to state.manual, and back presses arrive through state.manualBackPress, which follows the same
 * step-back rule as a subtitle tap.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.GettAnimatedVisibility
import com.veldevia.android.redesign.ui.composeables.StringPicker
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.MandatoryCtaButtonState
import unnamed.MandatoryPickupSelectorState
import unnamed.MandatoryPickupSelectorZones
import unnamed.PickupDetails
import unnamed.PickupGroup
import unnamed.PickupZone

/**
 * Layout for a flow that is none of the three known kinds, such as null: one picker filled from
 * the PickupSelectorState.createDefault() sample, with a change handler that does nothing, so
 * nothing reaches selectorChanged.
 */
@Composable
private fun DrumVerticalSelectorsDefault() {
    val pickupSelectorSample = PickupSelectorState.createDefault().group
    val listPoints = pickupSelectorSample.points
    // defaultPoint is an index into points, so it must be in range or composition throws
    // IndexOutOfBoundsException.
    val selectedPoint = listPoints[pickupSelectorSample.details.defaultPoint]

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        StringPicker(
            modifier = Modifier.weight(1f),
            value = selectedPoint,
            onValueChange = { _ -> },
            valuesList = listPoints
        )
    }
}

/**
 * Single point picker for the points flow; zone and group are reported as 0 because this flow
 * holds one group. The selected point is remembered without a key, so a different group passed in
 * later keeps the old selection until the user or a manual value changes it.
 */
@Composable
private fun DrumVerticalSelectorsPoint(
    group: PickupGroup,
    manual: MutableState<MandatoryPickupSelectorChanged?>,
    selectorChanged: (Pair<MandatoryPickupSelectorChanged, Boolean>) -> Unit
) {
    val selectedPoint = remember { mutableStateOf(group.points[group.details.defaultPoint]) }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        StringPicker(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp, end = 8.dp),
            value = selectedPoint.value,
            onValueChange = {
                group.points.firstOrNull { point -> point == it }?.let { pointTitle ->
                    group.details.points.firstOrNull { point -> point == pointTitle }?.let { point ->
                        selectedPoint.value = point
                        // The reported index comes from details.points, so a title listed twice
                        // always maps to its first position.
                        selectorChanged(
                            onSelectorChanges(
                                indexOfZone = 0,
                                indexOfGroup = 0,
                                indexOfPoint = group.details.points.indexOf(point)
                            )
                        )
                    }
                }
            },
            valuesList = group.points
        )
    }

    // Keyed on the manual value, so the effect reruns each time outside code writes a new
    // selection. Only the point index is applied to this picker; the zone and group indices are
    // passed through unchanged in the report.
    LaunchedEffect(manual.value) {
        manual.value?.let {
            selectedPoint.value = group.points[it.point]
            selectorChanged(onSelectorChanges(
                it.zone,
                it.group,
                it.point,
                isManual = true
            ))
            // Clearing the value re-arms the effect, so the same selection written again counts as
            // a change; the run on null that follows does nothing.
            manual.value = null
        }
    }
}

/**
 * Two side-by-side pickers for the groups flow: groups on the left and the selected group's points
 * on the right. The left picker drives the right one, and switching groups resets the point to
 * that group's defaultPoint.
 */
@Composable
private fun DrumVerticalSelectorsGroup(
    zone: PickupZone,
    manual: MutableState<MandatoryPickupSelectorChanged?>,
    selectorChanged: (Pair<MandatoryPickupSelectorChanged, Boolean>) -> Unit
) {
    // All three states start from defaultGroup and that group's defaultPoint; a default out of
    // range throws on first composition.
    val selectedGroup = remember { mutableStateOf(zone.groups[zone.defaultGroup]) }
    val selectedPoint = remember { mutableStateOf(selectedGroup.value.points[selectedGroup.value.details.defaultPoint]) }
    val selectedGroupName = remember { mutableStateOf(zone.groupNames[zone.defaultGroup]) }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        StringPicker(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp, end = 8.dp),
            value = selectedGroupName.value,
            onValueChange = {
                zone.groupNames.firstOrNull { group -> group == it }?.let { groupTitle ->
                    zone.groups.firstOrNull { group -> group.name == groupTitle }?.let { group ->
                        selectedGroupName.value = it
                        selectedGroup.value = group
                        group.points[group.details.defaultPoint].let { point ->
                            selectedPoint.value = point
                            // Indices are found by name, so with duplicate group names the first
                            // one wins. With the preview's first zone, picking "Group 13"
                            // (defaultPoint 2) reports zone 0, group 2, point 2.
                            val indexOfGroup = zone.groups.indexOfFirst { it.name == group.name }
                            val indexOfPoint = group.details.points.indexOf(point)
                            selectorChanged(onSelectorChanges(indexOfZone = 0, indexOfGroup = indexOfGroup, indexOfPoint = indexOfPoint))
                        }
                    }
                }
            },
            valuesList = zone.groupNames
        )
        // Its values come from selectedGroup, so this picker's list changes whenever the left
        // picker changes group.
        StringPicker(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp, end = 8.dp),
            value = selectedPoint.value,
            onValueChange = {
                selectedGroup.value.points.firstOrNull { point -> point == it }?.let { pointTitle ->
                    selectedGroup.value.details.points.firstOrNull { point -> point == pointTitle }?.let { point ->
                        selectedPoint.value = point
                        val indexOfGroup = zone.groups.indexOfFirst { it.name == selectedGroup.value.name }
                        val indexOfPoint = selectedGroup.value.details.points.indexOf(point)
                        selectorChanged(onSelectorChanges(indexOfZone = 0, indexOfGroup = indexOfGroup, indexOfPoint = indexOfPoint))
                    }
                }
            },
            valuesList = selectedGroup.value.points
        )
    }

    // Applies an outside selection: the group index picks the group and its name, and the point
    // index picks within that group's points. The indices must be valid for this zone, or indexing
    // throws inside the effect.
    LaunchedEffect(manual.value) {
        manual.value?.let {
            selectedGroup.value = zone.groups[it.group]
            selectedGroupName.value = zone.groups[it.group].name
            selectedPoint.value = zone.groups[it.group].points[it.point]
            selectorChanged(onSelectorChanges(
                it.zone,
                it.group,
                it.point,
                isManual = true
            ))
            manual.value = null
        }
    }
}

/**
 * Pickers for the zones flow, in two steps. While isZoneSelected is false, only the zone picker is
 * visible; once it is true, the group and point pickers for the current zone are visible. The five
 * remembered states are shared by both steps, so the second step shows the zone picked in the
 * first.
 */
@Composable
private fun DrumVerticalSelectorsZone(
    isZoneSelected: Boolean,
    zones: MandatoryPickupSelectorZones,
    zoneSubtitle: MutableState<String>,
    manual: MutableState<MandatoryPickupSelectorChanged?>,
    selectorChanged: (Pair<MandatoryPickupSelectorChanged, Boolean>) -> Unit
) {
    // Starts from defaultZone, its defaultGroup and that group's defaultPoint; with the preview
    // data that is "Zone 2", "Group 22" and that group's second point.
    val currentZone = remember { mutableStateOf(zones.zones[zones.defaultZone]) }
    val currentGroup = remember { mutableStateOf(currentZone.value.groups[currentZone.value.defaultGroup]) }
    val currentPoint = remember { mutableStateOf(currentGroup.value.points[currentGroup.value.details.defaultPoint]) }
    val currentZoneName = remember { mutableStateOf(zones.getZoneNames()[zones.defaultZone]) }
    val currentGroupName = remember { mutableStateOf(currentZone.value.groupNames[currentZone.value.defaultGroup]) }

    // Indices are recomputed from the remembered names on each recomposition, and a name that is
    // not found gives 0 rather than -1.
    val indexOfZone = zones.getZoneNames().indexOf(currentZoneName.value).takeIf { it > -1 } ?: 0
    val indexOfGroup = zones.zones[indexOfZone].groupNames.indexOf(currentGroupName.value).takeIf { it > -1 } ?: 0
    val indexOfPoint = zones.zones[indexOfZone].groups[indexOfGroup].points.indexOf(currentPoint.value).takeIf { it > -1 } ?: 0
    // Called in the composable body rather than in an effect, so the current selection is reported
    // again on every recomposition of this selector, not only when the user changes it. With the
    // preview defaults, and the names found, the report is zone 1, group 1, point 1.
    selectorChanged(onSelectorChanges(indexOfZone, indexOfGroup, indexOfPoint))

    Box(
        contentAlignment = Alignment.TopStart
    ) {
        GettAnimatedVisibility(
            visible = isZoneSelected,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Second step, left column: the current zone's groups.
                StringPicker(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, end = 8.dp),
                    value = currentGroupName.value,
                    onValueChange = {
                        currentZone.value.groupNames.firstOrNull { group -> group == it }?.let { groupTitle ->
                            currentZone.value.groups.firstOrNull { group -> group.name == groupTitle }?.let { group ->
                                currentGroupName.value = it
                                currentGroup.value = group
                                group.points[group.details.defaultPoint].let { point ->
                                    currentPoint.value = point
                                    // The zone index is looked up by name here, while the groups
                                    // flow always reports zone 0.
                                    val indexOfZone = zones.zones.indexOfFirst { it.name == currentZone.value.name }
                                    val indexOfGroup = currentZone.value.groups.indexOfFirst { it.name == group.name }
                                    val indexOfPoint = group.details.points.indexOf(point)
                                    selectorChanged(onSelectorChanges(indexOfZone = indexOfZone, indexOfGroup = indexOfGroup, indexOfPoint = indexOfPoint))
                                }
                            }
                        }
                    },
                    valuesList = currentZone.value.groupNames
                )
                // Second step, right column: points of currentGroup, so the list follows the group
                // picker.
                StringPicker(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, end = 8.dp),
                    value = currentPoint.value,
                    onValueChange = {
                        currentGroup.value.points.firstOrNull { point -> point == it }?.let { pointTitle ->
                            currentGroup.value.details.points.firstOrNull { point -> point == pointTitle }?.let { point ->
                                currentPoint.value = point
                                val indexOfZone = zones.zones.indexOfFirst { it.name == currentZone.value.name }
                                val indexOfGroup = currentZone.value.groups.indexOfFirst { it.name == currentGroup.value.name }
                                val indexOfPoint = currentGroup.value.details.points.indexOf(point)
                                selectorChanged(onSelectorChanges(indexOfZone = indexOfZone, indexOfGroup = indexOfGroup, indexOfPoint = indexOfPoint))
                            }
                        }
                    },
                    valuesList = currentGroup.value.points
                )
            }
        }
        // First step: the zone picker, visible while isZoneSelected is false.
        GettAnimatedVisibility(
            visible = !isZoneSelected,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                StringPicker(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, end = 8.dp),
                    value = currentZoneName.value,
                    onValueChange = {
                        zones.getZoneNames().firstOrNull { zone -> zone == it }?.let { zoneTitle ->
                            zones.zones.firstOrNull { zone -> zone.name == zoneTitle }?.let { zone ->
                                zoneSubtitle.value = zone.name
                                currentZoneName.value = it
                                currentZone.value = zone
                                // A new zone resets the group to its defaultGroup; if that index
                                // throws, the zone's first group is used instead.
                                var group: PickupGroup
                                try {
                                    group = zone.groups[zone.defaultGroup]
                                } catch (ex: Exception) {
                                    group = zone.groups.firstOrNull() ?: currentZone.value.groups.first()
                                }
                                currentGroupName.value = group.name
                                currentGroup.value = group
                                // The point resets to the new group's defaultPoint, so switching
                                // zones never keeps a point from the previous zone.
                                group.points[group.details.defaultPoint].let { point ->
                                    currentPoint.value = point
                                    // Here `it` is the picked zone title, because the inner
                                    // lambdas name their own parameters; zones are matched by
                                    // name, and the first match wins.
                                    val indexOfZone = zones.zones.indexOfFirst { pickupZone -> pickupZone.name == it }
                                    val indexOfGroup = zone.groups.indexOfFirst { it.name == group.name }
                                    val indexOfPoint = currentGroup.value.details.points.indexOf(point)
                                    selectorChanged(onSelectorChanges(indexOfZone = indexOfZone, indexOfGroup = indexOfGroup, indexOfPoint = indexOfPoint))
                                }
                            }
                        }
                    },
                    valuesList = zones.getZoneNames()
                )
            }
        }

        // Applies an outside selection to every level at once, including the header subtitle, then
        // reports it flagged as manual and clears it. isZoneSelected is left alone, so whichever
        // step is on screen stays on screen.
        LaunchedEffect(manual.value) {
            manual.value?.let {
                val zone = zones.zones[it.zone]
                zoneSubtitle.value = zone.name
                currentZone.value = zone
                currentZoneName.value = zone.name
                currentGroup.value = zone.groups[it.group]
                currentGroupName.value = zone.groups[it.group].name
                currentPoint.value = zone.groups[it.group].points[it.point]
                selectorChanged(onSelectorChanges(
                    it.zone,
                    it.group,
                    it.point,
                    isManual = true
                ))
                manual.value = null
            }
        }
    }
}

/**
 * Chooses the selector from state.flow and hands down the shared manual state and callback. Only
 * one branch is composed at a time, so only one selector's effect consumes a manual value.
 */
@Composable
private fun DrumVerticalSelectors(
    isZoneSelected: Boolean,
    zoneSubtitle: MutableState<String>,
    state: MandatoryPickupSelectorState
) {
    // flow is read from state, so a new flow value recomposes this and switches layouts.
    when (val flow = state.flow.value) {
        is PickupSelectorState.Zones -> {
            // The zones selector reports its defaults itself during composition, so this branch
            // adds no effect.
            DrumVerticalSelectorsZone(isZoneSelected, flow.zones, zoneSubtitle, state.manual, state.selectorChanged)
        }

        is PickupSelectorState.Groups -> {
            // Default selection for a single-zone flow: zone 0, defaultGroup and that group's
            // defaultPoint.
            val currentGroup = flow.zone
            val indexOfZone = 0
            val indexOfGroup = currentGroup.defaultGroup
            val indexOfPoint = currentGroup.groups.get(currentGroup.defaultGroup).details.defaultPoint
            // This reports the default selection once per flow, before the group selector
            // reports its own choice.
            LaunchedEffect(flow) {
                state.selectorChanged(onSelectorChanges(indexOfZone, indexOfGroup, indexOfPoint))
            }
            DrumVerticalSelectorsGroup(flow.zone, state.manual, state.selectorChanged)
        }

        is PickupSelectorState.Points -> {
            // The points flow has one zone and one group, so both of those indices are fixed at 0
            // and only defaultPoint varies.
            val currentGroup = flow.group
            val indexOfZone = 0
            val indexOfGroup = 0
            val indexOfPoint = currentGroup.details.defaultPoint
            LaunchedEffect(flow) {
                state.selectorChanged(onSelectorChanges(indexOfZone, indexOfGroup, indexOfPoint))
            }
            DrumVerticalSelectorsPoint(flow.group, state.manual, state.selectorChanged)
        }

        else -> DrumVerticalSelectorsDefault()
    }
}

/**
 * Top-level composable: header, pickers and button in one column. The header tap and the back
 * handler use one rule: in the zones flow's second step, going back returns to the zone step; in
 * any other state, the edit or back callback is called.
 */
@Composable
internal fun MandatoryPickupSelector(
    state: MandatoryPickupSelectorState
) {
    val context = LocalContext.current
    // Holds the zone name picked in the zones flow; it stays empty until a zone is picked or set
    // manually, and while it is empty the header shows state.subtitle.
    val zoneSubtitle = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .background(color = AppTheme.colors.background)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = state.title.value,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            Box(
                modifier = Modifier.wrapContentSize()
                    .padding(top = 4.dp)
                    .gettClick(
                        withRipple = false,
                        onClick = {
                            if (state.isZoneSelected.value && state.flow.value is PickupSelectorState.Zones) {
                                state.isZoneSelected.value = false
                            } else {
                                state.editCallback()
                            }
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The zone name is shown only during the second zones step, and only once one has
                // been stored.
                val subtitle = if (state.isZoneSelected.value && state.flow.value is PickupSelectorState.Zones && zoneSubtitle.value.isNotEmpty()) {
                    zoneSubtitle.value
                } else {
                    state.subtitle.value
                }
                // Box children overlap, so the 24 dp end padding is what keeps the text clear of
                // the 16 dp pencil icon aligned at the end.
                Text(
                    modifier = Modifier.wrapContentSize().padding(end = 24.dp).align(Alignment.CenterStart),
                    text = subtitle,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.subtitle
                )
                Spacer(modifier = Modifier.width(8.dp))
                Image(
                    painter = painterResource(id = R.drawable.ic_object_pencil),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp).align(Alignment.CenterEnd),
                    colorFilter = ColorFilter.tint(color = AppTheme.colors.iconPrimary)
                )
            }
        }

        DrumVerticalSelectors(
            isZoneSelected = state.isZoneSelected.value,
            zoneSubtitle,
            state
        )

        // The lambda passed to applyCtaState sets isZoneSelected before calling nextCallback,
        // which moves the zones flow to its second step; it sets the flag in every flow. When
        // applyCtaState returns null, an empty primary button with a no-op callback is shown
        // instead.
        val ctaState = state.applyCtaState(context) {
            state.isZoneSelected.value = true
            state.nextCallback()
        } ?: CtaButtonState.build(
            type = CtaButtonType.Primary,
            text = NativeText.Simple(""),
            callback = {}
        )
        CtaBtn(state = ctaState)
    }

    // Back presses arrive as a flag and follow the header-tap rule, with backCallback in place of
    // editCallback; resetting the flag to false lets the next press trigger the effect again.
    LaunchedEffect(state.manualBackPress.value) {
        if (state.manualBackPress.value) {
            if (state.isZoneSelected.value && state.flow.value is PickupSelectorState.Zones) {
                state.isZoneSelected.value = false
            } else {
                state.backCallback()
            }
            state.manualBackPress.value = false
        }
    }
}

/**
 * The preview builds its states without remember, which the lint suppression allows, so they are
 * rebuilt on each recomposition of the preview.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewMandatoryPickupSelector() {

    val cta = mutableStateOf<MandatoryCtaButtonState?>(
        MandatoryCtaButtonState(
            nextButtonTitle = NativeText.Simple("NEXT"),
            confirmButtonTitle = NativeText.Simple("CONFIRM PICKUP"),
            confirmCallback = {},
            ctaButtonState = CtaButtonState.build(CtaButtonType.Primary)
        )
    )
    // Two zones of three groups each, with zone index 1 as the default. Each group's defaultPoint
    // equals its position in its zone, so Group 13 defaults to "Point 133".
    val flow = mutableStateOf<PickupSelectorState?>(
        PickupSelectorState.Zones(
            MandatoryPickupSelectorZones(
                listOf(
                    PickupZone(
                        listOf(
                            PickupGroup(PickupDetails(listOf("Point 111", "Point 112", "Point 113"), 0), "Group 11"),
                            PickupGroup(PickupDetails(listOf("Point 121", "Point 122", "Point 123"), 1), "Group 12"),
                            PickupGroup(PickupDetails(listOf("Point 131", "Point 132", "Point 133"), 2), "Group 13")
                        ), 0, "Zone 1"
                    ),
                    PickupZone(
                        listOf(
                            PickupGroup(PickupDetails(listOf("Point 211", "Point 212", "Point 213"), 0), "Group 21"),
                            PickupGroup(PickupDetails(listOf("Point 221", "Point 222", "Point 223"), 1), "Group 22"),
                            PickupGroup(PickupDetails(listOf("Point 231", "Point 232", "Point 233"), 2), "Group 23")
                        ), 1, "Zone 2"
                    )
                ), 1
            )
        )
    )

    GettThemePreview {
        MandatoryPickupSelector(
            state = MandatoryPickupSelectorState(
                mutableStateOf("Ben Gurion Airport"),
                mutableStateOf("Ben Gurion Airport"),
                ctaButtonState = cta,
                flow = flow
            )
        )
    }
}

/**
 * Wraps three indices in a MandatoryPickupSelectorChanged paired with a flag. The flag is true
 * only in the manual-value effects; every user or default report uses false.
 */
private fun onSelectorChanges(
    indexOfZone: Int,
    indexOfGroup: Int,
    indexOfPoint: Int,
    isManual: Boolean = false
): Pair<MandatoryPickupSelectorChanged, Boolean> {
    return Pair(
        MandatoryPickupSelectorChanged(
            zone = indexOfZone,
            group = indexOfGroup,
            point = indexOfPoint
        ), isManual
    )
}
