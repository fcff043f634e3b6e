/*
 * Renders whatever snackbar a SnackbarHostState currently holds as a Material Snackbar with 16dp
 * padding, app-colored message text and an optional button that calls back into the caller.
 */
package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.AppColors
import unnamed.AppTypography

/**
 * Draws the snackbar held by snackbarHostState. snackbarData.message is shown, and when
 * showSnackbar was given an actionLabel, the action slot holds a button with that label.
 */
@Composable
fun GettSnackbar(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier,
    action: (() -> Unit)? = null,
) {

    // SnackbarHost draws nothing until showSnackbar on the host state posts data, and calls the
    // snackbar lambda with that data each time.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier,
        snackbar = { snackbarData ->
            Snackbar(
                modifier = Modifier.padding(16.dp),
                content = {
                    Text(
                        text = snackbarData.message,
                        color = AppColors.background(),
                        style = AppTypography.snackbarMessage()
                    )
                },
                action = snackbarData.actionLabel?.let { label ->
                    @Composable {
                        // A click only invokes action, or does nothing when action is null;
                        // snackbarData is not told about the click, so the snackbar stays until
                        // its own timeout.
                        TextButton(onClick = { action?.invoke() }) {
                            Text(text = label)
                        }
                    }
                }
            )
        }
    )
}
