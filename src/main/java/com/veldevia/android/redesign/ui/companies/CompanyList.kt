/*
 * Renders a full-screen, scrollable list of company rows in Compose. CompanyList reads the current
 * entries from the state's companyItemParams value and emits one lazy item per entry. It passes
 * the composition's Context down so each CompanyItem can resolve its NativeText label. Each row is
 * a fixed-height clickable strip that forwards taps to the entry's onClicked callback and shows a
 * trailing chevron, a tinted check mark or nothing, depending on its SelectionState, followed by a
 * divider. The preview builds one entry for each of the three states.
 */
package com.veldevia.android.redesign.ui.companies

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.CompanyItemParams
import unnamed.CompanyListState

/**
 * The lint suppression covers the mutableStateOf below, which is created without remember.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun CompaniesListPreview() {

    // The long repeated name shows how a label wider than the row wraps beside the chevron inside
    // the fixed 63dp row height.
    val enterItem =
        CompanyItemParams(
            text = NativeText.Simple(
                "Company name Company name Company name Company name Company name"
            ),
            imageParams = SelectionState.Enter,
            onClicked = {},
        )
    val selectedItem =
        CompanyItemParams(
            text = NativeText.Simple("Company name"),
            imageParams = SelectionState.Selected,
            onClicked = {},
        )
    val noneItem =
        CompanyItemParams(
            text = NativeText.Simple("Company name"),
            imageParams = SelectionState.None,
            onClicked = {},
        )


    // Passing one entry for each of Enter, Selected and None makes all three trailing-icon
    // branches render in the preview.
    GettThemePreview(content = {
        CompanyList(

            CompanyListState(
                mutableStateOf(
                    listOf(
                        enterItem,
                        selectedItem,
                        noneItem,
                    )
                )
            )
        )
    })


}

@Composable
private fun CompanyItem(params: CompanyItemParams, context: Context) {
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The click and ripple sit on this Row only, so the divider below it is outside the tap
        // area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(63.dp)
                .gettClick(
                    withRipple = true,
                ) {
                    params.onClicked()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all the width left after the trailing icon, which keeps
            // the icon at the right edge; with None the label fills the row minus 24dp start and
            // 16dp end padding.
            Text(
                text = params.text.toCharSequence(context),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 24.dp, end = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),

                color = AppTheme.colors.textColor,
                style = AppTheme.typography.body,
            )

            // Enter draws an untinted 16dp chevron and Selected draws a 24dp check tinted with
            // iconColor; both keep 16dp end padding.
            when (params.imageParams) {
                SelectionState.Enter -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_operation_chevron_drilldown),
                        contentDescription = "Enter",
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(16.dp),
                    )
                }

                SelectionState.Selected -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_operation_valid),
                        contentDescription = "Selected",
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(24.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.iconColor),
                    )
                }

                SelectionState.None -> Unit
            }
        }


        // Padding comes before background, so the 1dp divider color is drawn inset 16dp from each
        // side instead of across the full width.
        Box(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .background(color = AppTheme.colors.dividerColor),
        )
    }
}

@Composable
fun CompanyList(state: CompanyListState) {
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.backgroundColor),
    ) {
        // Each item is added without a key, so rows are identified by their position in the list.
        for (params in state.companyItemParams.value) {
            item {
                CompanyItem(params, context)
            }
        }
    }
}
