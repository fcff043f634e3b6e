package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable

// Empty content.
internal val `lambda-178445254`: @Composable () -> Unit = {
}
