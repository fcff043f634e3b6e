package com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive.composeables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver lets this fill row-content slots; the camera and dots labels take none.
 */
private val restartButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = "Restart")
}
/**
 * Each read returns the same stored lambda instance.
 */
val RestartButtonContent get() = restartButtonContent
private val camFollowContent: @Composable () -> Unit = {
    Text(text = "Cam follow")
}
val CamFollowContent get() = camFollowContent
private val dropNextBatchButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(text = "Drop next batch")
}
val DropNextBatchButtonContent get() = dropNextBatchButtonContent
private val fixDotsContent: @Composable () -> Unit = {
    Text(text = "Fix dots")
}
val FixDotsContent get() = fixDotsContent
