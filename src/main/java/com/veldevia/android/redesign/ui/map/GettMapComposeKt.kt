/*
 * Keeps two composable lambdas for the map screen: a loading image drawn inside an
 * AnimatedVisibilityScope, stretched with FillBounds to cover its whole area, and a preview that
 * renders GettMapComposeScreen with isEta set to true and a fully populated GettMapState. The
 * preview passes state holders made with mutableStateOf, so the screen reads them as observable
 * Compose state. Only the three ETA box states are wrapped in remember.
 */
package com.veldevia.android.redesign.ui.map

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.composeables.DudeState
import com.veldevia.android.redesign.ui.composeables.LocateButtonState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState

import unnamed.CardItem
import unnamed.EtaBoxState
import unnamed.EtaText

/**
 * As a Kotlin object, each lambda is built once, when the object is first initialized, and is
 * shared by every caller instead of being recreated at each call site.
 */
object GettMapComposeSingletons {
    // Full-size placeholder image shown while the map is loading
    internal val loadingImage: @Composable AnimatedVisibilityScope.() -> Unit = {
        val icon = painterResource(id = R.drawable.ic_map_loading_state)
        androidx.compose.foundation.Image(
            painter = icon,
            contentDescription = null,
            modifier =  androidx.compose.ui.Modifier.fillMaxSize(),
            contentScale = androidx.compose.ui.layout.ContentScale.FillBounds,
        )
    }

    // Map screen filled with sample data
    internal val previewScreen: @Composable () -> Unit = {
        GettMapComposeScreen(
            modifier = Modifier,
            uiState = GettMapState(
                dudeState = DudeState(mutableStateOf(true)),
                way = mutableStateOf(value = SVGS.Zigzag),
                locateButtonState = LocateButtonState(
                    mutableStateOf(
                        LocateStates.Locate(true),
                    ),
                ),
                futureOrderIndicator = mutableStateOf(
                    CardItem(
                        mutableStateOf("Future Order".toNativeText()),
                        mutableStateOf(GettColorAsState.AlwaysWhite),
                        mutableStateOf(GettColorAsState.IconInteractive),
                        isVisible = mutableStateOf(true),
                    ),
                ),
                activeRideIndicator = mutableStateOf(
                    CardItem(
                        mutableStateOf("Active ride".toNativeText()),
                        mutableStateOf(GettColorAsState.AlwaysWhite),
                        mutableStateOf(GettColorAsState.IconInteractive),
                        isVisible = mutableStateOf(true),
                    ),
                ),
                safetyToolkitButtonState = mutableStateOf(
                    CardItem(
                        mutableStateOf("Safety".toNativeText()),
                        mutableStateOf(GettColorAsState.TextPrimary),
                        iconRes = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_object_shield),
                        isVisible = mutableStateOf(true),
                    ),
                ),
                etaBoxState = EtaBoxState(
                    remember {
                        // Inside remember, this state is created on the first composition and kept
                        // across recompositions; the unremembered states above are built again
                        // each time this lambda recomposes and start back at their initial values.
                        mutableStateOf(
                            true,
                        )
                    },
                    remember {
                        // Each EtaText holds a value and its unit as two separate NativeText
                        // parts, here "5:32" and "pm".
                        mutableStateOf(
                            EtaText(
                                NativeText.Simple("5:32"),
                                NativeText.Simple(
                                    "pm",
                                ),
                            ),
                        )
                    },
                    remember {
                        // The third state repeats the pattern with "6" and "min", so the box state
                        // carries both a clock time and a duration.
                        mutableStateOf(
                            EtaText(
                                NativeText.Simple("6"),
                                NativeText.Simple(
                                    "min",
                                ),
                            ),
                        )
                    },
                ),
                showMapPlaceHolder = mutableStateOf(false),
            ),
            isEta = true,
        )
    }
}
