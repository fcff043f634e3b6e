/*
 * Keeps one composable lambda that renders a Material 3 Snackbar for the SnackbarData it receives,
 * inset 16 dp on every side, with 12 dp rounded corners and colors read from AppTheme.colors.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

/**
 * The same 12 dp shape goes to clip and to the Snackbar's shape, so content past the rounded edge
 * is cut off, not only the background.
 */
internal object `ComposableSingletons$ComposeActivityKt` {

    // start: ComposeActivity.kt:512
    private val snackbarDefault: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
        Snackbar(
            snackbarData = data,
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 16.dp
            ).clip(
                shape = RoundedCornerShape(
                    size = 12.dp
                )
            ),
            shape = RoundedCornerShape(
                size = 12.dp
            ),
            containerColor = AppTheme.colors.snackbarContainer,
            contentColor = AppTheme.colors.snackbarContent,
            actionColor = AppTheme.colors.snackbarAction
        )
    }

    fun `getLambda$_1124211525$app_gettaxiRelease`() = snackbarDefault
}
