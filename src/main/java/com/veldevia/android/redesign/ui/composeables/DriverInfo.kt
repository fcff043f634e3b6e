/*
 * Renders a driver card in Jetpack Compose from a DriverInfoState whose fields are Compose states,
 * so any change to them recomposes the card. DriverInfo shows the photo, rating and text lines
 * only when the row state is loaded, then an optional action row with two CTA buttons. Those two
 * buttons read the same visibility flags to decide their sizes, so they share the row or collapse
 * together with a 50 ms size animation. DriverInfoRow is a shorter row built from the same loaded
 * state, and the factory functions build button states with a fresh mutable state for each field.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.bidiWrapped
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.CardState.Data as LoadedCardState
import com.veldevia.android.redesign.ui.composeables.CardState.Empty as EmptyCardState
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.CallButtonState
import unnamed.ImageParams
import unnamed.AppTheme

/**
 * Picks one of three layouts for the call button inside the action row, which is why it needs the
 * RowScope to use weight.
 */
@Composable
private fun CallButton(scope: RowScope, isCompact: Boolean, isVisible: Boolean, ctaButtonState: CtaButtonState) {
    // Visibility is checked first, so a hidden button collapses to 0 dp even in compact mode. A
    // non-compact button takes weight 1f and fills the row. A compact button is a fixed 51 dp
    // square with 8 dp start padding.
    val modifier = when {
        !isVisible -> Modifier
            .animateContentSize(getFiniteAnimationSpec())
            .size(0.dp, 0.dp)
        isCompact.not() -> scope.run {
            Modifier
                .animateContentSize(getFiniteAnimationSpec())
                .weight(1f)

        }
        else -> Modifier
            .animateContentSize(getFiniteAnimationSpec())
            .padding(start = 8.dp)
            .size(51.dp)
    }
    CtaBtn(
        modifier = modifier,
        // In compact mode the button drops its text and keeps only the icon
        state = if (isCompact) ctaButtonState.copy(text = remember {
            mutableStateOf(
                NativeText.empty()
            )
        }) else ctaButtonState
    )
}

/**
 * The whole column is the click target, and the callback is read from state each time it is
 * invoked.
 */
@Composable
fun DriverInfo(state: DriverInfoState) {
    val context: Context = LocalContext.current

    // Padding comes after background and gettClick, so the 16 dp side insets are still painted and
    // still respond to clicks. The first gettClick argument is true only when driverInfoCallback
    // holds a lambda.
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .animateContentSize()
        .background(AppTheme.colors.background)
        .gettClick(state.driverInfoCallback.value != null, withRipple = true) { state.driverInfoCallback.value?.invoke() }
        .padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 0.dp)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only a loaded row state draws the header. The Empty case draws nothing, but the action
        // row below can still appear.
        when (val value = state.driverInfoRowState.value) {
            is LoadedCardState -> {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    // The photo box is 80×80 dp, while the composable itself is 84 dp tall,
                    // leaving 4 dp of height below the image.
                    DriverPhotoWithRating(
                        imageState = value.image.copy(
                            boxWidth = 80.dp,
                            boxHeight = 80.dp
                        ),
                        ratingState = value.rating,
                        modifier = Modifier.size(width = 80.dp, height = 84.dp)
                    )
                    // weight(1f) gives the text column whatever width is left between the photo
                    // and the optional call button, so long text is ellipsized instead of pushing
                    // the button off the row.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The car model chip appears only for non-empty text. This value is not
                        // trimmed, unlike the lines below, so whitespace-only text still produces
                        // a chip.
                        val vehicle = state.carModel.value.toCharSequence(context)
                        if (vehicle.isNotEmpty()) {
                            Box(
                                modifier = Modifier
                                    .padding(bottom = 10.dp)
                                    .background(
                                        AppTheme.colors.surface,
                                        RoundedCornerShape(8.dp)
                                    )
                                    .border(
                                        1.dp,
                                        AppTheme.colors.border,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .height(32.dp)
                                    .padding(horizontal = 8.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = vehicle,
                                    color = AppTheme.colors.textPrimary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = AppTheme.typography.label
                                )
                            }
                        }

                        val vehicleLicensePlate =
                            state.carPlateNumber.value.toCharSequence(context).trim()
                        val address =
                            state.carColor.value.toCharSequence(context).trim()
                        // The plate and colour values are each passed through bidiWrapped on their
                        // own before they are joined. Example: plate "AB 123" and colour "white"
                        // give "AB 123, white". If only one is non-empty, it is used alone. If
                        // both are empty, the result is "" and the Text at the next check is
                        // skipped.
                        val vehicleLicensePlateAndAddress = when {
                            vehicleLicensePlate.isNotEmpty() && address.isNotEmpty() ->
                                "${vehicleLicensePlate.bidiWrapped()}, ${address.bidiWrapped()}"

                            vehicleLicensePlate.isNotEmpty() -> vehicleLicensePlate.bidiWrapped()
                            address.isNotEmpty() -> address.bidiWrapped()
                            else -> ""
                        }

                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            if (vehicleLicensePlateAndAddress.isNotEmpty()) {
                                Text(
                                    text = vehicleLicensePlateAndAddress,
                                    color = AppTheme.colors.textPrimary,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    style = AppTheme.typography.body
                                )
                            }

                            // The name is trimmed, so a blank name removes its line instead of
                            // leaving an empty gap in the 4 dp spaced column.
                            val driverName = value.name.value.toCharSequence(context).trim()
                            if (driverName.isNotEmpty()) {
                                Text(
                                    text = driverName.bidiWrapped(),
                                    color = AppTheme.colors.textPrimary,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    style = AppTheme.typography.caption
                                )
                            }

                            // The status line uses the secondary text colour and is hidden when
                            // blank after trimming.
                            val status = value.bottomRow.value.toCharSequence(context).trim()
                            if (status.isNotEmpty()) {
                                Text(
                                    text = status.bidiWrapped(),
                                    color = AppTheme.colors.textSecondary,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    style = AppTheme.typography.caption
                                )
                            }
                        }
                    }
                    // This header-row call button is separate from the action-row call button and
                    // depends only on the loaded state's own visibility flag.
                    if (value.callButton.isVisible.value) {
                        SmallCallButton(ctaButtonState = value.callButton.content)
                    }
                }
            }
            EmptyCardState -> {}
        }

        // The action row is composed when either button is visible. Its 8 dp top and 16 dp bottom
        // padding take no space when both are hidden.
        if (state.iWillBeTightThere.isVisible.value || state.callDriverButton.isVisible.value) {
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Both buttons get the tight-there visibility as isCompact. With both visible, the
                // tight-there button takes weight 1f and the call button becomes an icon-only 51
                // dp square. With only the call button visible, the tight-there button collapses
                // to 0 dp and the call button takes the full width with its text.
                IWillBeTightThereButton(
                    scope = this,
                    isCompact = state.iWillBeTightThere.isVisible.value,
                    ctaButtonState = state.iWillBeTightThere.content
                )

                CallButton(
                    scope = this,
                    isCompact = state.iWillBeTightThere.isVisible.value,
                    isVisible = state.callDriverButton.isVisible.value,
                    ctaButtonState = state.callDriverButton.content
                )
            }
        }
    }
}

/**
 * The row becomes clickable only while onClick holds a lambda. The lambda is captured at
 * composition, so a new value takes effect on the next recomposition.
 */
@Composable
fun DriverInfoRow(state: LoadedCardState, modifier: Modifier) {
    val context: Context = LocalContext.current

    val onClick = state.onClick.value
    val rowModifier = if (onClick != null) {
        modifier.clickable { onClick() }
    } else {
        modifier
    }

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text block is limited to 80% of the width, and SpaceBetween pushes the optional call
        // button to the far end.
        Row(
            modifier = Modifier.fillMaxWidth(0.8f),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ImageBox(state.image)
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                val driverName = state.name.value.toCharSequence(context)
                Text(
                    text = driverName,
                    color = AppTheme.colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.typography.body
                )

                val subtitle = state.secondRowExtraText.value.toCharSequence(context)
                val rating = state.rating.rating.value
                // The rating row, including the subtitle, appears only when the rating value is
                // non-null. A null rating therefore also hides a non-empty subtitle.
                if (rating != null) {
                    Row(modifier = Modifier.padding(top = 2.dp)) {
                        // Inside the row, a blank rating hides only the rating box. The subtitle
                        // gets its 8 dp start gap only when the rating box sits before it.
                        if (rating.isNotNullOrBlank()) {
                            DriverRatingBox(state.rating)
                        }
                        if (subtitle.isNotNullOrBlank()) {
                            Text(
                                text = subtitle,
                                modifier = if (rating.isNotNullOrBlank()) Modifier.padding(start = 8.dp) else Modifier,
                                color = AppTheme.colors.textPrimary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = AppTheme.typography.caption
                            )
                        }
                    }
                }

                // This status line is not trimmed before the blank check, unlike the status in
                // DriverInfo.
                val status = state.bottomRow.value.toCharSequence(context)
                if (status.isNotNullOrBlank()) {
                    Text(
                        text = status,
                        modifier = Modifier.padding(top = 2.dp),
                        color = AppTheme.colors.textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.typography.caption
                    )
                }
            }
        }
        // The wrapping row with End arrangement keeps the small button aligned to the end, inside
        // the width left by the 80% text block.
        if (state.callButton.isVisible.value) {
            Row(
                modifier = Modifier.wrapContentHeight(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                SmallCallButton(ctaButtonState = state.callButton.content)
            }
        }
    }
}

/**
 * Here isCompact works as the button's own visibility. When it is false, the button animates down
 * to 0 dp. When it is true, it takes weight 1f in the action row.
 */
@Composable
private fun IWillBeTightThereButton(
    scope: RowScope,
    isCompact: Boolean,
    ctaButtonState: CtaButtonState
) {
    val modifier = when {
        isCompact.not() -> Modifier
            .animateContentSize(getFiniteAnimationSpec())
            .size(0.dp, 0.dp)
        else -> scope.run {
            Modifier
                .animateContentSize(getFiniteAnimationSpec())
                .weight(1f)
        }
    }
    CtaBtn(
        modifier = modifier,
        state = ctaButtonState
    )
}

/**
 * Uses the same size, padding and animation as the compact CallButton, but passes the state
 * unchanged, so its text is kept.
 */
@Composable
fun SmallCallButton(ctaButtonState: CtaButtonState) {
    CtaBtn(
        modifier = Modifier
            .animateContentSize(getFiniteAnimationSpec())
            .padding(start = 8.dp)
            .size(51.dp),
        state = ctaButtonState
    )
}

@Preview
@Composable
fun PreviewDriverInfo() {
    GettThemePreview {
    }
}

@Preview
@Composable
fun DriverInfoRowPreview() {
    GettThemePreview {
    }
}

/**
 * Builds a secondary-outline button with a telephone icon. Each field gets its own new
 * MutableState, so later writes to one button's state do not affect states made by other calls.
 * The default callback does nothing.
 */
fun createCallDriverButtonCtaState(
    isVisible: Boolean,
    text: NativeText,
    callback: () -> Unit = { }
) =
    CallButtonState(
        isVisible = mutableStateOf(isVisible),
        ctaButtonState = CtaButtonState(
            type = mutableStateOf(CtaButtonType.SecondaryOutline),
            text = mutableStateOf(text),
            imageRes = mutableStateOf(ImageParams(imageRes = R.drawable.ic_object_telephone)),
            callback = mutableStateOf(callback)
        ),
    )

/**
 * Builds a primary button with no image. It otherwise has the same structure and no-op default
 * callback as the call button factory.
 */
fun createIWillBeTightThereButtonCtaState(
    isVisible: Boolean,
    text: NativeText,
    callback: () -> Unit = { }
) =
    CallButtonState(
        isVisible = mutableStateOf(isVisible),
        ctaButtonState = CtaButtonState(
            type = mutableStateOf(CtaButtonType.Primary),
            text = mutableStateOf(text),
            callback = mutableStateOf(callback)
        )
    )

/**
 * A 50 ms linear tween is shared by every button modifier here. Each modifier chain applies
 * animateContentSize before its size or weight, so switching between 0 dp, 51 dp and weighted
 * widths animates over this spec instead of jumping.
 */
private fun getFiniteAnimationSpec(): FiniteAnimationSpec<IntSize> =
    tween(
        durationMillis = 50,
        delayMillis = 0,
        easing = LinearEasing
    )
