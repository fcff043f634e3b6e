/*
 * Draws a driver's photo with a rating pill laid over its lower edge. DriverPhotoWithRating stacks
 * an ImageBox driven by imageState inside a Box, then reads the current rating text from
 * ratingState. It adds a DriverRatingPill only when that text is non-null and non-empty. The pill
 * draws a star icon next to the text on a rounded, shadowed background.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.DriverRatingBoxState
import unnamed.ImageBoxState

@Composable
fun DriverPhotoWithRating(
    imageState: ImageBoxState,
    ratingState: DriverRatingBoxState,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        ImageBox(
            state = imageState,
            modifier = Modifier
                .align(Alignment.TopCenter)
        )
        // A null or empty rating hides the pill, so only the photo shows. A value such as "4.9"
        // adds the pill aligned to the Box's bottom center. Because Box stacks its children, the
        // pill sits over the bottom of the photo.
        ratingState.rating.value?.let { title ->
            if (title.isNotEmpty()) {
                DriverRatingPill(
                    rating = title,
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }

    }
}

@Composable
fun DriverRatingPill(
    rating: String,
    modifier: Modifier = Modifier
) {
    // Shadow and background come before padding, so both cover the padded area. Both use the same
    // 6.dp corner shape.
    Row(
        modifier = modifier
            .shadow(RoundedCornerShape(6.dp), LocalContext.current)
            .background(
                color = AppTheme.colors.ratingPillBackground(),
                RoundedCornerShape(6.dp)
            )
            .padding(start = 4.dp, end = 6.dp, top = 2.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The star is decorative, so its contentDescription is null and accessibility services
        // read only the rating text.
        Image(
            painter = painterResource(id = R.drawable.ic_shape_star_full),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
        )
        Text(
            text = rating,
            color = AppTheme.colors.ratingTextColor(),
            style = AppTheme.typography.ratingPillText(),
        )
    }
}

@Composable
@Preview
private fun PreviewDriverPhotoWithRating() {
    GettThemePreview {
    }
}

@Composable
@Preview
private fun PreviewDriverRatingPill() {
    GettThemePreview {
    }
}
