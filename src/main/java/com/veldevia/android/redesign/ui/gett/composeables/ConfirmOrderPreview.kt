package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview

import com.veldevia.android.redesign.ui.base.BaseActivity

@Preview
@Composable
private fun ConfirmOrderPreview() {
    // The hosting context must be a BaseActivity; otherwise nothing is rendered.
    val context = LocalContext.current as? BaseActivity<*> ?: return
    ConfirmOrder(
        modifier = Modifier,
        context = context
    )
}
