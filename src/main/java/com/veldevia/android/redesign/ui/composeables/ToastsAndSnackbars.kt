package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

/**
 * A composable that displays a snackbar with a given message.
 * @param snackbarHostState The state of the snackbar host.
 * @param modifier The modifier to be applied to the snackbar host.
 * @param action Invoked when the snackbar's action button is tapped.
 */
@Composable
fun ComposeSnackbar(snackbarHostState: SnackbarHostState, modifier: Modifier = Modifier, action: (() -> Unit)? = null) {
    // Hosts whichever snackbar snackbarHostState currently holds; this lambda builds each one from
    // its SnackbarData.
    SnackbarHost(snackbarHostState, modifier) { data ->
        Snackbar(
            modifier = Modifier.padding(16.dp),
            action = data.actionLabel?.let { label ->
                @Composable {
                    TextButton(onClick = { action?.invoke() }) { Text(label) }
                }
            },
        ) {
            // The action button is drawn only when the data has an action label.
            Text(data.message, color = AppTheme.colors.snackbarText, style = AppTheme.typography.body1)
        }
    }
}
