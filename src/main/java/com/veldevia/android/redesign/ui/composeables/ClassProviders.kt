/*
 * Shows a row of fleet chips that animates into view and is covered by a shimmer placeholder while
 * data or logos are still loading. ClassProviders reads the visibility and design flags from the
 * shared state holder, picks the outer sizing, and passes the same state to Data. Data wraps each
 * chip's image callback to count finished logo loads. It keeps the real chips laid out but
 * transparent until loading ends, and draws Loading over them in the same Box. Two previews build
 * the state from plain mutableStateOf values, one for the loaded case and one for the loading
 * case.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ChipItem
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ClassProvidersState
import unnamed.ClassProvidersUiDataState

@Composable
fun ClassProviders(
    state: ClassProvidersState,
    modifier: Modifier = Modifier
) {
    // On enter, the expand waits 100 ms and runs for 150 ms, and the fade starts at 250 ms, when
    // the expand ends, and runs for 100 ms, so the row is fully shown after 350 ms. Both exit
    // specs last 0 ms, so hiding is immediate.
    AnimatedVisibility(
        visible = state.isVisible.value,
        enter = expandIn(
            animationSpec = tween(
                durationMillis = 150,
                delayMillis = 100,
                easing = LinearEasing
            )
        ) + fadeIn(
            animationSpec = tween(
                durationMillis = 100,
                delayMillis = 250,
                easing = LinearEasing
            )
        ),
        exit = shrinkOut(
            animationSpec = tween(
                durationMillis = 0,
                delayMillis = 0,
                easing = LinearEasing
            )
        ) + fadeOut(
            animationSpec = tween(
                durationMillis = 0,
                delayMillis = 0,
                easing = LinearEasing
            )
        ),
    ) {
        // The new design sizes the box to its content, and the old design takes the full width
        // with the content's height. The caller's modifier is applied in both cases.
        Box(
            modifier = if (state.isNewDesign.value) {
                modifier.wrapContentSize()
            } else {
                modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            }
        ) {
            Data(
                state = state
            )
        }
    }
}

@Composable
private fun Data(
    state: ClassProvidersState
) {
    // A null value means no data has arrived yet. Then allLogos is null, loadingCount is 0 and
    // showLoading is true because of the null check alone.
    val uiDataState = state.uiDataState.value
    val allLogos = uiDataState?.fleets?.map { it.imageUrl }

    // Both remembers are keyed on the logo list, so a new list resets the load counter to 0 and
    // recounts the logos. Every finished logo load, loaded or failed, adds one.
    val loadedFleetsCount = remember(allLogos) { mutableIntStateOf(0) }
    // For example, logos ["a.png", "", null] give 1, so the shimmer stays until one load has
    // finished. With no logos the count is 0 and the shimmer does not wait for any.
    val loadingCount = remember(allLogos) { allLogos?.count { it.isNullOrEmpty().not() } ?: 0 }
    // The shimmer stays over the chips until each fleet's logo has finished loading
    val logosLoading = loadingCount > 0 && loadedFleetsCount.intValue < loadingCount
    // Any one of three conditions shows the shimmer: the external loading flag, missing data, or
    // logos still outstanding.
    val showLoading = state.isLoading.value || uiDataState == null || logosLoading

    Box {
        if (uiDataState != null) {
            // The chips are made transparent instead of being left out. This keeps them composed
            // during loading, so their wrapped onImageResult callbacks can still reach the counter
            // and end the shimmer.
            Row(
                modifier = (if (state.isNewDesign.value) {
                    // These sizes match those in Loading, so the placeholder covers the same area
                    // as the chips. The new design is 32 dp tall and as wide as its content, and
                    // the old one is 60 dp tall and full width.
                    Modifier
                        .height(32.dp)
                        .wrapContentWidth()
                } else {
                    Modifier
                        .height(60.dp)
                        .fillMaxWidth()
                }).alpha(if (showLoading) 0f else 1f)
                ,
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = if (state.isNewDesign.value) Alignment.Bottom else Alignment.CenterVertically,
            ) {
                // The copy keeps each chip's data and wraps its onImageResult so the counter also
                // advances.
                uiDataState.fleets.forEach { chipItem ->
                    Chip(
                        state = chipItem.copy(
                            onImageResult = {
                                chipItem.onImageResult()
                                loadedFleetsCount.intValue++
                            }
                        )
                    )
                }

                // This trailing chip has no logo, so it never changes the counter.
                if (uiDataState.isEllipsize) {
                    // Shown after the fleets when the data asks for ellipsis. Its text is empty
                    // and it has the ellipsis flag.
                    Chip(
                        state = ChipItem(text = "", ellipsis = true)
                    )
                }
            }
        }

        // Loading is drawn after the Row in the same Box, so it sits on top, and its
        // surface-coloured background hides the transparent chips beneath.
        if (showLoading) Loading(state)
    }
}

/**
 * Loaded case: three text-only chips followed by the ellipsis chip, with isLoading false and the
 * old design layout. The lint suppression covers state that is created without remember.
 */
@Preview
@Composable
@SuppressLint("UnrememberedMutableState")
private fun DataPreview() {
    GettThemePreview {
        ClassProviders(
            state = ClassProvidersState(
                isVisible = mutableStateOf(true),
                isNewDesign = mutableStateOf(false),
                isLoading = mutableStateOf(false),
                uiDataState = mutableStateOf(
                    ClassProvidersUiDataState(
                        fleets = List(3) {
                            ChipItem(
                                text = "Fleet $it",
                                ellipsis = false,
                                onClick = {}
                            )
                        },
                        isEllipsize = true,
                        accessibilityText = NativeText.EMPTY
                    )
                )
            )
        )
    }
}

/**
 * Draws two 48 by 28 dp rounded blocks, 8 dp apart and centred, on a surface-coloured row. The row
 * uses the same height and width rules as the chip row in Data, so it lines up with the real
 * content.
 */
@Composable
private fun Loading(
    state: ClassProvidersState
) {
    LoadingShimmerEffect {
        Row(
            modifier = (if (state.isNewDesign.value) {
                Modifier
                    .height(32.dp)
                    .wrapContentWidth()
            } else {
                Modifier
                    .height(60.dp)
                    .fillMaxWidth()
            }).background(AppTheme.colors.surface),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = if (state.isNewDesign.value) Alignment.Bottom else Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .height(28.dp)
                    .width(48.dp)
                    .background(
                        color = AppTheme.colors.shimmer,
                        shape = RoundedCornerShape(20.dp)
                    )
            )

            Spacer(Modifier.width(8.dp))

            Box(
                modifier = Modifier
                    .height(28.dp)
                    .width(48.dp)
                    .background(
                        color = AppTheme.colors.shimmer,
                        shape = RoundedCornerShape(12.dp)
                    )
            )
        }
    }
}

/**
 * Loading case: uiDataState is null, so Data skips the chip row entirely and draws only the
 * shimmer placeholder.
 */
@Preview
@Composable
@SuppressLint("UnrememberedMutableState")
private fun LoadingPreview() {
    GettThemePreview {
        ClassProviders(
            state = ClassProvidersState(
                isVisible = mutableStateOf(true),
                isNewDesign = mutableStateOf(false),
                isLoading = mutableStateOf(true),
                uiDataState = mutableStateOf(null)
            )
        )
    }
}
