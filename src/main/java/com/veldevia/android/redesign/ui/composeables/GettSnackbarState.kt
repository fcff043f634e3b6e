/*
 * Models what a snackbar shows: either nothing, or one message with an optional action, callback
 * and position.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.Alignment
import com.veldevia.android.redesign.extentions.NativeText
import kotlin.random.Random

sealed class GettSnackbarState {
    data object Gone : GettSnackbarState()

    /**
     * The random default id usually makes two otherwise identical messages unequal as data class
     * values.
     */
    data class Show(
        val value: NativeText,
        val actionLabel: String? = null,
        val callback: () -> Unit = {},
        val id: Long = Random.nextLong(),
        val alignment: Alignment = Alignment.BottomCenter,
    ) : GettSnackbarState()
}
