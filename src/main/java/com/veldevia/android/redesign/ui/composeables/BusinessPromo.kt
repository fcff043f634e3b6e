/*
 * Draws two promotional composables for a business offer: a full-width clickable banner and a
 * card-style list row. BusinessPromoBanner reads its title, description and click handler from a
 * BusinessPromoData. It shows the text in a column beside a promo image. BusinessPromoListItem
 * takes its texts and callback directly and lays out an icon, two stacked texts and a trailing
 * chevron. Both resolve each NativeText to displayable text with the current Android context, and
 * take colors and text styles from AppTheme.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.BusinessPromoData

@Composable
fun BusinessPromoBanner(
    state: BusinessPromoData,
    modifier: Modifier = Modifier
) {
    // The context is needed because NativeText is turned into a CharSequence only at render time,
    // through toCharSequence(context).
    val context = LocalContext.current
    // Remembered so the same interaction source survives recompositions instead of being recreated
    // on every pass.
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters here: clickable comes before background and padding, so the whole
    // rounded area, padding included, responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            // Clickable without a ripple indication
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { state.onClick() }
            )
            .background(
                color = AppTheme.colors.promoBannerBackground,
                shape = RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Both children are weighted, so they split the row width 60/40 after the 20dp side
        // padding. For a 360dp row, 320dp remains, giving the text column 192dp and the image
        // 128dp.
        Column(
            modifier = Modifier
                .weight(0.6f)
                .padding(vertical = 20.dp)
                .wrapContentWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = state.title.toCharSequence(context),
                style = AppTheme.typography.headline,
                color = AppTheme.colors.textPrimary
            )
            // The description and arrow sit in their own row so the arrow follows the text
            // directly, 4dp after it, instead of stretching to the column edge.
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = state.description.toCharSequence(context),
                    style = AppTheme.typography.actionLabel,
                    color = AppTheme.colors.textAction
                )
                // The arrow is tinted with the same textAction color as the description, so both
                // always match.
                Image(
                    painter = painterResource(id = R.drawable.ic_operation_arrow_forward),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(color = AppTheme.colors.textAction)
                )
            }
        }

        // The image is centered vertically against the text column, whose 20dp vertical padding
        // sets the banner height.
        Image(
            painter = painterResource(id = com.veldevia.android.R.drawable.promo_banner_image),
            contentDescription = "",
            modifier = Modifier
                .weight(0.4f)
                .align(Alignment.CenterVertically)
        )
    }
}

@Preview
@Composable
@SuppressLint("UnrememberedMutableState")
fun BusinessPromoBannerPreview() {
    // onClick is not passed, so the data class default applies and tapping does nothing here.
    val data = BusinessPromoData(
        title = "Need monthly invoice reports?".toNativeText(),
        description = "Join business account".toNativeText()
    )
    GettThemePreview {
        BusinessPromoBanner(
            state = data,
        )
    }
}

@Composable
fun BusinessPromoListItem(
    title: NativeText,
    subtitle: NativeText,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The first padding acts as an outer margin because it comes before background. clickable is
    // placed after background, so only the card area, not the margin, takes taps. The last padding
    // spaces the content inside the card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 36.dp, end = 20.dp)
            .background(
                color = AppTheme.colors.cardBackground,
                shape = RoundedCornerShape(12.dp)
            )
            .clickable { onClick() }
            .padding(start = 24.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This row takes 85% of the available width. SpaceBetween then pushes the chevron to the
        // far end within the remaining space.
        Row(
            modifier = Modifier
                .fillMaxWidth(0.85f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,

            ) {
            Image(
                painter = painterResource(id = R.drawable.ic_object_suitcase),
                contentDescription = "account icon",
            )
            // The 18dp start padding separates the texts from the suitcase icon. Title and
            // subtitle stack with no gap between them.
            Column(
                modifier = Modifier
                    .padding(start = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title.toCharSequence(context),
                    style = AppTheme.typography.itemTitle,
                    color = AppTheme.colors.textPrimary
                )
                Text(
                    text = subtitle.toCharSequence(context),
                    style = AppTheme.typography.caption,
                    color = AppTheme.colors.textSecondary
                )
            }
        }
        // The chevron has no click handler of its own, so taps on it fall to the row's onClick.
        Image(
            painter = painterResource(id = R.drawable.ic_operation_chevron_drilldown),
            contentDescription = "chevron icon",
        )
    }
}
