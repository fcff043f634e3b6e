/*
 * Debug Compose screen for a driver-marker drive test, where every value shown comes from a
 * DriveTestScreenState and every tap is handed back to one of its callbacks. A top bar picks a
 * scenario from RideSimulator and restarts it. The middle area lays a text readout over an Android
 * map view built from a factory held in that state. A horizontally scrolling bottom bar switches
 * speed multipliers and overlay toggles. The only state kept here is whether the scenario dropdown
 * is open; MarkerDriveTestScreen wraps Content in ComposeActivity, while the preview calls Content
 * directly.
 */
package com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import unnamed.DriveTestScreenState
import unnamed.RideSimulator

/**
 * Spacing values in dp and the readout text size in sp, turned into units with .dp and .sp where
 * they are used.
 */
private const val BAR_PADDING_DP = 8
private const val BAR_PADDING_VERTICAL_DP = 4
private const val CHIP_SPACING_DP = 6
private const val READOUT_FONT_SP = 12

/**
 * Debug screen for the driver-marker drive test: scenario picker, restart, speed and overlay
 * toggles, a live readout and the map view, all driven by [DriveTestScreenState].
 */
@Composable
fun MarkerDriveTestScreen(state: DriveTestScreenState) {
    // The lambda ignores the three arguments ComposeActivity passes and always lays the content
    // out to fill the whole area.
    ComposeActivity(state) { _, _, _ -> Content(state, Modifier.fillMaxSize()) }
}

/**
 * The preview builds its state holders with mutableStateOf outside remember, which this lint check
 * would otherwise flag.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview(showBackground = true)
private fun MarkerDriveTestScreenPreview() {
    Content(
        DriveTestScreenState(
            readout = mutableStateOf("sim-0 buf=3500ms rate=1.02 lag=18m pts=5"),
            showFixDots = mutableStateOf(true),
        ),
        Modifier.fillMaxSize(),
    )
}

@Composable
private fun Content(state: DriveTestScreenState, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ScenarioBar(state)
        // weight(1f) gives this box all the height left after both bars are measured, so the bars
        // keep their natural height.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // The map view is added only once a factory is present; the readout Text comes after
            // it in the Box, so it is drawn on top of the map.
            state.mapViewFactory.value?.let { factory -> AndroidView(factory, modifier = Modifier.fillMaxSize()) }
            Text(
                text = state.readout.value,
                modifier = Modifier.padding(BAR_PADDING_DP.dp),
                fontSize = READOUT_FONT_SP.sp,
            )
        }
        ControlsBar(state)
    }
}

@Composable
private fun ScenarioBar(state: DriveTestScreenState) {
    // The open flag is remembered locally, so it survives recomposition but is never shared
    // through the screen state.
    var scenarioMenuOpen by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = BAR_PADDING_DP.dp, vertical = BAR_PADDING_VERTICAL_DP.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(onClick = { scenarioMenuOpen = true }) {
            // Falls back to the raw key when no scenario matches it
            val title = RideSimulator.findScenario(state.selectedScenarioKey.value)?.title
                ?: state.selectedScenarioKey.value
            Text(title)
        }
        // Selecting an item closes the menu first and then reports the scenario key to the state.
        DropdownMenu(expanded = scenarioMenuOpen, onDismissRequest = { scenarioMenuOpen = false }) {
            RideSimulator.scenarios().forEach { scenario ->
                DropdownMenuItem(
                    text = { Text(scenario.title) },
                    onClick = {
                        scenarioMenuOpen = false
                        state.onScenarioSelected(scenario.key)
                    },
                )
            }
        }
        OutlinedButton(onClick = { state.onRestartClicked() }, modifier = Modifier.padding(start = BAR_PADDING_DP.dp)) {
            Text("Restart")
        }
    }
}

@Composable
private fun ControlsBar(state: DriveTestScreenState) {
    // horizontalScroll is applied before padding, so the padding scrolls together with the chips
    // when they overflow the width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = BAR_PADDING_DP.dp, vertical = BAR_PADDING_VERTICAL_DP.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A chip counts as selected only when the state's multiplier exactly equals 1, 2 or 4; any
        // other value leaves none selected. The label drops the fraction, so 2f is shown as "2x".
        listOf(1f, 2f, 4f).forEach { multiplier ->
            FilterChip(
                selected = state.speedMultiplier.value == multiplier,
                onClick = { state.onSpeedSelected(multiplier) },
                label = { Text("${multiplier.toInt()}x") },
                modifier = Modifier.padding(end = CHIP_SPACING_DP.dp),
            )
        }
        OutlinedButton(onClick = { state.onDropNextBatchClicked() }, modifier = Modifier.padding(end = CHIP_SPACING_DP.dp)) {
            Text("Drop batch #1")
        }
        FilterChip(
            selected = state.showFixDots.value,
            onClick = { state.onFixDotsToggled() },
            label = { Text("GPS fixes") },
            modifier = Modifier.padding(end = CHIP_SPACING_DP.dp),
        )
        FilterChip(
            selected = state.followCamera.value,
            onClick = { state.onFollowCameraToggled() },
            label = { Text("Follow camera") },
        )
    }
}

/**
 * These composable label lambdas are kept in private vals and exposed through getter properties;
 * the two with a RowScope receiver fit button content slots.
 */
private val restartButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = "Restart")
}
val RestartButtonContent get() = restartButtonContent
private val camFollowContent: @Composable () -> Unit = {
    Text(text = "Cam follow")
}
val CamFollowContent get() = camFollowContent
private val dropNextBatchButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = "Drop next batch")
}
val DropNextBatchButtonContent get() = dropNextBatchButtonContent
private val fixDotsContent: @Composable () -> Unit = {
    Text(text = "Fix dots")
}
val FixDotsContent get() = fixDotsContent
