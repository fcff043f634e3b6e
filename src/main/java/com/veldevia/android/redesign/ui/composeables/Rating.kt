/*
 * Draws a rating card with an optional driver photo, a one-line label picked by the current
 * rating, and a row of five tappable stars. Everything reads one RatingState. Its selectedIndex is
 * shared by the label and every star, so a tap writes the new index there and then calls
 * onStarClick, and both label and stars recompose from it. Star colours come from
 * getRatingStarComponentState, and the label text comes from getRatingText.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme

@Composable
fun Rating(
    state: RatingState
) {
    // Needed to turn the chosen NativeText into a CharSequence for the label.
    val context = LocalContext.current
    // Fall back to the bundled rating texts when the state provides none
    val ratingListToUse = state.textList.value.ifEmpty {
        RatingState.buildRatingTexts(stringArrayResource(R.array.rating_list).toList())
    }

    // Modifier order matters here. The screen background is painted before the outer 16dp padding,
    // so it shows as a margin around the rounded card. The inner paddings come after the clip and
    // apply inside the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.screenBackground)
            .wrapContentHeight()
            .padding(16.dp)
            .background(
                shape = RoundedCornerShape(12.dp),
                color = AppTheme.colors.cardBackground
            )
            .clip(RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp)
            .padding(
                top = 24.dp,
                bottom = 16.dp,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Driver image with rating badge
        if (state.driverImage != null) {
            // The image is forced to 64x64 inside a 64x68 box. The whole box is clickable only
            // while onDriverImageClick holds a callback.
            DriverPhotoWithRating(
                imageState = state.driverImage.copy(boxWidth = 64.dp, boxHeight = 64.dp),
                ratingState = state.driverRating,
                modifier = Modifier
                    .size(width = 64.dp, height = 68.dp)
                    .gettClick(enabled = state.onDriverImageClick.value != null) {
                        // The callback is read again at click time, so a value cleared since
                        // composition is skipped rather than called.
                        state.onDriverImageClick.value?.invoke()
                    }
            )
        }

        // The label follows selectedIndex, so it changes as soon as a star writes a new value.
        Text(
            text = getRatingText(
                ratingListToUse,
                state.selectedIndex.value
            ).toCharSequence(context),
            color = AppTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.padding(top = 14.dp, bottom = 2.dp),
            style = AppTheme.typography.title
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            if (isRTL()) {
                // The row itself mirrors the order of the stars. Each star keeps its index, so a click
                // reports the same rating in either direction.
                for (i in 1..5) {
                    RatingStar(
                        state = state.selectedIndex,
                        index = i,
                        enabled = state.isEnabled.value,
                        onStarClick = state.onStarClick,
                    )
                }
            } else {
                for (i in 1..5) {
                    RatingStar(
                        state = state.selectedIndex,
                        index = i,
                        enabled = state.isEnabled.value,
                        onStarClick = state.onStarClick
                    )
                }
            }
        }
    }
}

/**
 * Draws one star. A star is filled when selectedIndex is at least its own index; with
 * selectedIndex 3, stars 1 to 3 are filled and stars 4 and 5 are not.
 */
@Composable
private fun RatingStar(
    state: MutableState<Int>,
    index: Int,
    enabled: Boolean,
    onStarClick: ((Int) -> Unit)? = null,
) {
    val isSelected = state.value == index
    val isFilled = state.value >= index

    // isSelected || isFilled is the same as state.value >= index, which is what decides the brand
    // colour.
    val rsState = getRatingStarComponentState(
        index = index,
        isSelected = isSelected || isFilled,
        isEnabled = enabled,
        isHighlighted = !isSelected && enabled
    )
    // On tap, the shared state is updated before onStarClick runs, so the callback sees the new
    // rating already in place.
    RatingStarComponent(
        state = rsState,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 10.dp),
        size = 36.dp,
        onClick = {
            state.value = index
            onStarClick?.invoke(index)
        }
    )
}

/**
 * A selected star gets the brand icon colour and IconBrand tint. Every other star, enabled or not,
 * gets the inactive colour and BackGroundBase tint. All stars use the same full-star drawable.
 */
@Composable
fun getRatingStarComponentState(
    index: Int,
    isSelected: Boolean,
    isEnabled: Boolean,
    isHighlighted: Boolean,
): RatingStarComponentState {

    val (iconColor, imageRes, imageTint) = when {
        isSelected -> Triple(
            AppTheme.colors.iconBrand,
            com.veldevia.gettdesign.R.drawable.ic_shape_star_full,
            StarImageTint.IconBrand
        )

        !isEnabled -> Triple(
            AppTheme.colors.iconInactive,
            com.veldevia.gettdesign.R.drawable.ic_shape_star_full,
            StarImageTint.BackGroundBase
        )

        else -> Triple(
            AppTheme.colors.iconInactive,
            com.veldevia.gettdesign.R.drawable.ic_shape_star_full,
            StarImageTint.BackGroundBase
        )
    }
    // The star's index is passed as its text, next to the chosen colour, drawable and tint.
    return RatingStarComponentState.create(
        text = index,
        textColor = iconColor,
        starImage = imageRes,
        isEnabled = isEnabled,
        starImageTint = imageTint
    )
}

/**
 * Returns an empty text for an empty list. An index at or past the list size, or a negative one,
 * falls back to entry 0. With six entries, index 3 gives textList[3], while 7 or -1 give
 * textList[0].
 */
private fun getRatingText(textList: List<NativeText>, selectedIndex: Int): NativeText {
    if (textList.isEmpty()) {
        return NativeText.empty()
    }

    if (selectedIndex >= textList.size) {
        return textList[0]
    }
    return when (selectedIndex) {
        0 -> textList[0]
        1 -> textList[1]
        2 -> textList[2]
        3 -> textList[3]
        4 -> textList[4]
        5 -> textList[5]
        else -> textList[0]
    }
}


@Preview
@Composable
private fun PreviewSelectedRating() {
    GettThemePreview {
    }
}

@Preview
@Composable
private fun PreviewUnselectedRating() {
    GettThemePreview {
    }
}

@Preview
@Composable
private fun PreviewRatingWithDriverImage() {
    GettThemePreview {
    }
}
