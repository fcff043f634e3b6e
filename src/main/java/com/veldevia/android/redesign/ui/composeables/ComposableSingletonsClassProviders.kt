/*
 * Keeps two composable lambdas that draw ClassProviders from a ClassProvidersState. The first
 * remembers three Boolean states, all true, for preview, visibility and loading. The second
 * remembers only preview and visibility and adds UI data listing three ChipItem fleets, one of
 * them with an image URL, with ellipsizing switched on and an accessibility text made through
 * toNativeText.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlin.collections.listOf
import unnamed.ChipItem
import unnamed.ClassProvidersState
import unnamed.ClassProvidersUiDataState

/**
 * As a Kotlin object it builds each lambda once, on first access, and every caller shares those
 * same instances.
 */
internal object ComposableSingletonsClassProviders {

    // start: ClassProviders.kt:174
    private val visibleProviders: @Composable () -> Unit = {
        val loadingState = remember { mutableStateOf(
            value = true
        ) }
        val visibleState = remember { mutableStateOf(
            value = true
        ) }
        val previewState = remember { mutableStateOf(
            value = true
        ) }
        ClassProviders(
            state = ClassProvidersState(
                isPreview = previewState,
                isVisible = visibleState,
                isLoading = loadingState
            )
        )
    }

    /**
     * Returns the lambda whose state sets the loading flag to true alongside the preview and
     * visible flags.
     */
    fun `getLambda$200233925$app_gettaxiRelease`() = visibleProviders

    // start: ClassProviders.kt:187
    private val providersWithFleets: @Composable () -> Unit = {
        val visibleState = remember { mutableStateOf(
            value = true
        ) }
        val previewState = remember { mutableStateOf(
            value = true
        ) }
        ClassProviders(
            state = ClassProvidersState(
                isPreview = previewState,
                isVisible = visibleState,
                uiDataState = mutableStateOf(
                    value = ClassProvidersUiDataState(
                        fleets = listOf<ChipItem>(
                            elements = arrayOf<ChipItem>(
                                ChipItem(
                                    text = "bt"
                                ),
                                ChipItem(
                                    text = "fdr"
                                ),
                                ChipItem(
                                    text = "rm -rf",
                                    imageUrl = "https://upload.wikimedia.org/wikipedia/commons/thumb/e/ed/Free_Now_logo.svg/800px-Free_Now_logo.svg.png?20191004235313"
                                )
                            )
                        ),
                        isEllipsize = true,
                        accessibilityText = "".toNativeText()
                    )
                )
            )
        )
    }

    /**
     * Returns the lambda that leaves isLoading unset and instead supplies the fleet chips through
     * uiDataState.
     */
    fun `getLambda$254456305$app_gettaxiRelease`() = providersWithFleets
}
