/*
 * Renders a drawer as a top-aligned column with one DrawerItem per entry in a DrawerListState, and
 * turns the state's shake request into per-item shake flags. DrawerList reads drawerItems to size
 * and fill the column. A LaunchedEffect keyed on shakeItems sets shouldShake on each shakeable
 * item, then lowers the request. A preview feeds it a state with two sample items.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.times
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.DrawerItemState
import unnamed.DrawerListState

@Composable
fun DrawerList(state: DrawerListState) {
    // An empty list returns before anything is composed, so the shake effect below is never set up
    // and a raised shakeItems flag stays raised.
    if (state.drawerItems.value.isEmpty()) return
    // Height is item count times the additional_item_height dimension; for example, three items
    // with a 56dp dimension give a 168dp column.
    Column (modifier = Modifier
        .height(state.drawerItems.value.size * dimensionResource(R.dimen.additional_item_height))
        .fillMaxWidth()
        .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The index is ignored, and every item gets true as DrawerItem's second argument.
        state.drawerItems.value.forEachIndexed { _, item ->
            DrawerItem(item, true)
        }
    }

    // Start shaking every shakeable item once, then clear the request flag.
    LaunchedEffect(state.shakeItems.value){
        // The effect relaunches on every key change, including the switch back to false below, and
        // this check makes that second run a no-op.
        if (state.shakeItems.value){
            state.drawerItems.value.forEachIndexed { _, item ->
                if (item.isShakeable.value){
                    item.shouldShake.value = true
                }
            }
            // Lowering the flag lets a later true change the key again and retrigger the shake.
            state.shakeItems.value = false
        }
    }
}

/**
 * The suppression covers the mutableStateOf calls this preview makes without remember.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewDrawerList() {
    GettThemePreview {
        DrawerList(
            DrawerListState(
                mutableStateOf(listOf(
                    DrawerItemState(
                        title = mutableStateOf(NativeText.Simple("Payment and Tip")),
                        subtitle = mutableStateOf(NativeText.Simple("Mastercard ••••1234")),
                        leadingIconRes = mutableStateOf(null),
                        isLoading = mutableStateOf(false),
                        onClick = mutableStateOf({
                        })
                    ),
                    DrawerItemState(
                        title = mutableStateOf(NativeText.Simple("Payment and Tip")),
                        subtitle = mutableStateOf(NativeText.Simple("Mastercard ••••1234")),
                        leadingIconRes = mutableStateOf(null),
                        isLoading = mutableStateOf(false),
                        onClick = mutableStateOf({
                        })
                    ),
                ))
            )
        )
    }
}
