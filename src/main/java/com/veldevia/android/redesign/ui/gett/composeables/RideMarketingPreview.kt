/*
 * Previews RideMarketing with the current context cast to BaseActivity.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview

import com.veldevia.android.redesign.ui.base.BaseActivity

@Preview
@Composable
private fun RideMarketingPreview() {
    // Any other host context makes this cast throw ClassCastException.
    val context = LocalContext.current as BaseActivity<*>
    RideMarketing(context)
}
