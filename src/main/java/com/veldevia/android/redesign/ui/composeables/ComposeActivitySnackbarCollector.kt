/*
 * On each emission, acts on the snackbar message currently held in uiStateManager's state. A Show
 * message goes to the controller with its text resolved through the context, and Gone dismisses
 * any visible snackbar. The state is then reset to null, so each message is handled once, and a
 * null value skips all work.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.veldevia.android.redesign.extentions.toCharSequence
import kotlinx.coroutines.flow.FlowCollector
import com.veldevia.android.redesign.ui.composeables.SnackbarMessage as Visibility

class ComposeActivitySnackbarCollector(private val uiStateManager: UiStateManager, private val snackbarController: SnackbarController, private val snackbarHostState: SnackbarHostState, private val context: Context): 
FlowCollector<Visibility?> {
    override suspend fun emit(value: Visibility?) {
        handleSnackbarMessage(value)
    }

    // The emitted value is ignored; the current message is read again from the state
    private suspend fun handleSnackbarMessage(visibility: Visibility?) {
        uiStateManager.uiState.snackbar.value?.let { currentMessage ->
            when(currentMessage) {
                is Visibility.Show -> {
                    snackbarController.showSnackbar(
                        snackbarHostState = snackbarHostState,
                        message = currentMessage.getValue().toCharSequence(context),
                        actionLabel = currentMessage.getActionLabel(),
                    )
                }
                // If no snackbar is visible, currentSnackbarData is null and nothing is dismissed.
                Visibility.Gone -> {
                    snackbarHostState.currentSnackbarData?.dismiss()
                }
            }
            // This marks the message handled, and the null it feeds back into the flow finds
            // nothing to act on.
            uiStateManager.uiState.snackbar.value = null
        }
    }
}
