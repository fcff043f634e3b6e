/*
 * Holds a shared composable lambda with no content, so invoking it emits nothing.
 */
package com.veldevia.android.redesign.ui.riderequest.composeables

import androidx.compose.runtime.Composable

val screenLambda: @Composable () -> Unit = {

}
