package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.AppColors
import unnamed.AppTypography

/**
 * Draws the snackbar held by snackbarHostState. Only snackbarData.message is shown; the
 * actionLabel given to showSnackbar is not drawn, and the action slot is filled even when action
 * is null.
 */
@Composable
fun GettSnackbar(
    snackbarHostState: SnackbarHostState,
    modifier: Modifier,
    action: (() -> Unit)? = null,
) {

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
                action = { action?.invoke() }
            )
        }
    )
}
