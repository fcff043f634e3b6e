/*
 * Draws one clickable list row from a DrawerItemState, reading every field through `.value` so the
 * row redraws when that state changes. The row has an optional leading icon, a title, and an
 * optional subtitle with its own tint icon and shake effect. At the end sits a trailing slot that
 * shows a spinner, a chevron or a custom icon, or an invisible placeholder. The one write back
 * into the state is resetting `shouldShake` once the shake finishes; the single-argument overload
 * only forwards with `isLast = false`.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R as DesignR
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.toGettDesignColor

import unnamed.AppTheme
import unnamed.DrawerItemState

/** The row under the parameter name other versions pass it by (item). */
@Composable
fun DrawerItem(item: DrawerItemState) {
    // With `isLast` false the subtitle may wrap over any number of lines; only the last row is cut
    // to one line.
    DrawerItem(state = item, isLast = false)
}

/**
 * The outer Row lays out the text block and then the trailing slot; everything else hangs off the
 * state's fields.
 */
@Composable
fun DrawerItem(state: DrawerItemState, isLast: Boolean = false) {
    // A hidden item returns before emitting anything, so it takes no space at all rather than
    // leaving an empty row.
    if (!state.isVisible.value) return
    val context = LocalContext.current
    // The chosen direction is provided to all children, so the `start = 24.dp` and `end = 16.dp`
    // paddings and the Start alignments swap sides under Rtl.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr

    // Each dimension field holds a plain number that is turned into dp at use, e.g. a
    // `verticalPadding` of 12 gives 12.dp above and below.
    val dimensions = state.dimens

    CompositionLocalProvider(
        LocalLayoutDirection provides layoutDirection
    ) {
        // Clicks are enabled only while `onClick` holds a lambda, and the lambda is read at tap
        // time, so a handler swapped in later is the one that runs.
        Row(
            modifier = Modifier
                .heightIn(min = dimensionResource(R.dimen.additional_item_height))
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .gettClick(
                    enabled = state.onClick.value != null,
                    withRipple = true,
                    onClick = { state.onClick.value?.invoke() }
                )
                .padding(start = 24.dp, end = 16.dp)
                .padding(vertical = dimensions.verticalPadding.value.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `weight(1f)` gives the text block all width left after the trailing slot, so a long
            // title ellipsizes instead of pushing the trailing icon off the row.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                state.leadingIconRes.value?.let { leadingIcon ->
                    Image(
                        painter = painterResource(leadingIcon),
                        contentDescription = "",
                        modifier = Modifier.padding(end = dimensions.iconEnd.value.dp)
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A selected item swaps the title and subtitle styling
                    val (titleStyle, titleColor, subtitleStyle, subtitleColor) =
                        if (state.isSelected.value) {
                            Quadruple(
                                AppTheme.typography.titleSelected,
                                AppTheme.colors.primary,
                                AppTheme.typography.title,
                                AppTheme.colors.secondary
                            )
                        } else {
                            Quadruple(
                                AppTheme.typography.title,
                                AppTheme.colors.secondary,
                                AppTheme.typography.titleSelected,
                                AppTheme.colors.primary
                            )
                        }
                    // An empty title emits no Text, so a subtitle-only row has no blank line above
                    // it.
                    val titleText = state.title.value.toCharSequence(context)
                    if (titleText.isNotEmpty()) {
                        Text(
                            text = titleText,
                            modifier = Modifier.wrapContentHeight(),
                            color = titleColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = titleStyle.copy(textDirection = TextDirection.Content)
                        )
                    }
                    // The Spacer sits inside this check, so an item without a subtitle leaves no
                    // trailing gap under the title.
                    val subtitleText = state.subtitle.value.toCharSequence(context)
                    if (subtitleText.isNotEmpty()) {
                        Spacer(Modifier.height(dimensions.spacing.value.dp))
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // `iconTintColor` only matters when `iconTint` is set; with a null
                            // colour the icon is drawn in its own colours, without a filter.
                            val iconTint = state.iconTint.value
                            val iconTintColor = state.iconTintColor.value
                            if (iconTint != null) {
                                Image(
                                    painter = painterResource(iconTint),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(top = 2.dp, end = dimensions.subtitleIconEnd.value.dp)
                                        .size(20.dp),
                                    colorFilter = iconTintColor?.let {
                                        // The stored colour value goes through
                                        // `toGettDesignColor()` before use as the tint.
                                        ColorFilter.tint(it.toGettDesignColor())
                                    },
                                )
                            }
                            // When the shake ends the callback writes `shouldShake` back to false,
                            // so setting it to true again starts a fresh shake. A disabled
                            // subtitle takes the disabled colour over the selected or unselected
                            // colour.
                            Text(
                                text = subtitleText,
                                modifier = Modifier
                                    .shake(enabled = state.shouldShake.value, onAnimationFinish = {
                                        state.shouldShake.value = false
                                    }),
                                color = if (state.isSubtitleDisabled.value) AppTheme.colors.disabled else subtitleColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = if (isLast) 1 else Int.MAX_VALUE,
                                style = subtitleStyle.copy(textDirection = TextDirection.Content)
                            )
                        }
                    }
                }
            }
            // This modifier is shared by the spinner, the custom icon and the placeholder, so each
            // one takes the same 24×24 box with 8.dp after it.
            val iconModifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp, 24.dp)
            // The branches are checked in order, so loading wins: a clickable row that is loading
            // shows the spinner, not its chevron.
            when {
                state.isLoading.value -> CircularProgressIndicator(
                    modifier = iconModifier,
                    color = AppTheme.colors.secondary,
                    strokeWidth = 2.dp,
                )

                // A clickable row falls back to the drilldown chevron when no trailing icon is
                // set. This Image skips `iconModifier`, so it keeps the drawable's own size and
                // has no end padding.
                state.onClick.value != null -> Image(
                    painter = painterResource(
                        state.trailingIconRes.value ?: DesignR.drawable.ic_operation_chevron_drilldown
                    ),
                    contentDescription = "",
                )

                else -> {
                    // Reached only when the row is not loading and has no click handler.
                    val trailingIcon = state.trailingIconRes.value
                    if (trailingIcon != null) {
                        Image(
                            painter = painterResource(trailingIcon),
                            contentDescription = "",
                            modifier = iconModifier,
                        )
                    } else {
                        // Invisible placeholder keeps the row layout aligned
                        Image(
                            painter = painterResource(DesignR.drawable.ic_operation_chevron_drilldown),
                            contentDescription = "",
                            modifier = iconModifier.alpha(0f),
                        )
                    }
                }
            }
        }
    }
}

//region Previews

@Preview
@Composable
private fun PreviewDrawerItem() {
    GettThemePreview {
    }
}

@Preview
@Composable
private fun PreviewDrawerItemNewDesign() {
    GettThemePreview {
    }
}
//endregion
