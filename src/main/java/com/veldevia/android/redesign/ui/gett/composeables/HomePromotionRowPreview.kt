/*
 * Previews HomePromotionRow in a BaseActivity host, with its row state fixed at
 * RowVisibility.Show.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview

import com.veldevia.android.redesign.ui.base.BaseActivity

@Preview
@Composable
private fun HomePromotionRowPreview() {
    // This is a hard cast: the preview needs a BaseActivity host and throws ClassCastException
    // under any other context.
    val context = LocalContext.current as BaseActivity<*>
    // The visibility is kept in Compose state that starts at Show.
    val homePromotionRowState = HomePromotionRowState(mutableStateOf(RowVisibility.Show))
    // The size callback is empty: the preview does not react to the row's height.
    HomePromotionRow(
        modifier = Modifier,
        context = context,
        state = homePromotionRowState,
        onViewSizeCallback = { }
    )
}
