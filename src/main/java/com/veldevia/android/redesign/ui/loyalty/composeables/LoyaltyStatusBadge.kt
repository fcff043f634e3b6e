/*
 * Draws a loyalty status row from a LoyaltyState.Data: an enlarged circular badge image loaded
 * from its URL over a default placeholder, then a title and subtitle resolved from NativeText
 * against the current Context. Colors and text styles are read from AppTheme. If the state carries
 * an actionCallback, a share icon is laid over the right end of the outer Box and calls it on a
 * debounced click; with no callback, no icon is drawn. A preview renders it with sample texts and
 * an empty callback so the icon shows.
 */
package com.veldevia.android.redesign.ui.loyalty.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ImageBox
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.ImageBoxState

@Composable
fun LoyaltyStatusBadge(state: LoyaltyState.Data) {
    val context = LocalContext.current
    val textColor = AppTheme.colors.textColor
    val iconTint = AppTheme.colors.iconTint
    val rowBackground = AppTheme.colors.rowBackground
    val badgeBackground = AppTheme.colors.badgeBackground
    val containerBackground = AppTheme.colors.containerBackground

    val titleStyle = AppTheme.typography.titleStyle
    val subtitleStyle = AppTheme.typography.subtitleStyle
    // Remembered with state.iconUrl as its key, so a later iconUrl replaces the first one.
    val iconUrlState = remember(state.iconUrl) { mutableStateOf<String?>(state.iconUrl) }
    Box {
        // Two background and padding pairs stack here: rowBackground shows as 20dp bands above and
        // below, and containerBackground fills the inner area, which has 16dp padding on start,
        // top and bottom and none at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(rowBackground)
                .padding(vertical = 20.dp)
                .background(containerBackground)
                .padding(start = 16.dp, top = 16.dp, bottom = 16.dp, end = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {

            // The 44dp circle (a 40dp image plus a 2dp ring on each side) is drawn at 2.2 times
            // size, about 97dp, without changing the space the row gives it. It spills about 26dp
            // past each side, less than the 36dp start padding of the Column and the 24dp plus
            // 16dp on its left, so the text stays clear.
            Box(
                modifier = Modifier
                    .padding(start = 24.dp)
                    .scale(2.2f)
                    .background(color = badgeBackground, shape = CircleShape)
                    .shadow(
                        shape = CircleShape,
                        context = context
                    )
                    .padding(2.dp)
                    .background(color = badgeBackground, shape = CircleShape)
            ) {
                // Receives the remembered holder rather than a plain string. It shows
                // loyalty_default_badge as the placeholder and crops to a 40dp circle tinted with
                // iconTint.
                ImageBox(
                    state = ImageBoxState(
                        imageUrl = iconUrlState,
                        placeHolder = R.drawable.loyalty_default_badge,
                        shape = CircleShape,
                        boxWidth = 40.dp,
                        boxHeight = 40.dp,
                        contentScale = ContentScale.Crop,
                        colorFilter = ColorFilter.tint(iconTint)
                    ),
                    modifier = Modifier
                )
            }

            Column(
                modifier = Modifier.padding(start = 36.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(
                    text = state.title.toCharSequence(context),
                    color = textColor,
                    style = titleStyle)

                Text(
                    text = state.subtitle.toCharSequence(context),
                    color = textColor,
                    style = subtitleStyle)
            }
        }

        // The block runs only for a non-null callback; inside it, it is that callback, which the
        // click handler invokes with debounce on.
        state.actionCallback?.let {
            Image(
                painter = painterResource(id = com.veldevia.gettdesign.R.drawable.ic_operation_share_android),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
                    .size(30.dp)
                    .gettClick(debounce = true, onClick = { it() }),
                colorFilter = ColorFilter.tint(textColor)
            )
        }
    }
}

@Preview
@Composable
private fun PreviewLoyaltyStatusBadge() {
    // Uses a non-null actionCallback so the preview also shows the share icon.
    GettThemePreview {
        LoyaltyStatusBadge(
            state = LoyaltyState.Data(iconUrl = "",
                title = NativeText.Simple("Status Title"),
                subtitle = NativeText.Simple("Diamond Status"),
                actionCallback = {

                })
        )
    }
}
