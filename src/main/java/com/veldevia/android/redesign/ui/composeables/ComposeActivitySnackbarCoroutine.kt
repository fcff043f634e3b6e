/*
 * Uses snapshotFlow to turn reads of the snackbar state into a flow and hands each changed value
 * to the snackbar collector. collect suspends until the calling coroutine is cancelled.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.snapshotFlow

suspend fun composeActivitySnackbarCoroutine(uiStateManager: UiStateManager, snackbarController: SnackbarController, snackbarHostState: SnackbarHostState, context: Context) {
    snapshotFlow {
        uiStateManager.uiState.snackbar.value
    }
        .collect(
            ComposeActivitySnackbarCollector(
                uiStateManager,
                snackbarController,
                snackbarHostState,
                context
            )
        )
}
