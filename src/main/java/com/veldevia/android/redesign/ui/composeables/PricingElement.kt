/*
 * Turns the pricing view state into a price row inside a drawer. The row can be hidden, show a
 * shimmer placeholder while loading, or show the price with an optional icon, a struck-through
 * full price, a subtitle chip and an info button. PricingElement keeps one remembered
 * PricingElementState and rewrites its fields whenever a new view state arrives.
 * PricingElementInternal only reads those fields, so each write causes a recomposition. It also
 * reports the row's height through onHeightChange: the drawer dimension while visible and 0 while
 * hidden.
 */
package com.veldevia.android.redesign.ui.composeables

import android.text.SpannableString
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding

import coil.compose.rememberAsyncImagePainter

import com.veldevia.android.R
import com.veldevia.android.databinding.PricingItemShimmerBinding
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.CreditCardFormatter
import unnamed.GettFonts
import unnamed.Logger
import unnamed.PricingElementState

@Composable
fun PricingElement(pricingViewState: MutableState<PricingDrawerViewModel.PricingViewState>,
                   onHeightChange: ((Float) -> Unit)?) {

    // Created once with no key, so the same holder lives for the whole time this composable is in
    // the composition. The effect below mutates it in place.
    val state = remember {
        PricingElementState()
    }

    val context = LocalContext.current
    // Keyed on the current value, so the effect restarts only when a value that is not equal to
    // the last one is assigned. Reassigning an equal state does nothing.
    LaunchedEffect(pricingViewState.value) {
        Logger.log("viewState ${pricingViewState.value}")
        when (val viewState = pricingViewState.value) {
            is PricingDrawerViewModel.PricingViewState.Gone -> {
                // Gone also clears the shimmer flag. Price fields written by an earlier Visible
                // state are left as they were.
                state.isVisible.value = false
                state.isOnShimmer.value = false
            }

            is PricingDrawerViewModel.PricingViewState.Loading -> {
                // The price fields are not touched here, but the shimmer replaces all of them on
                // screen and the click is disabled.
                state.isVisible.value = true
                state.isOnShimmer.value = true
            }

            is PricingDrawerViewModel.PricingViewState.Visible -> {
                state.isVisible.value = true
                state.isOnShimmer.value = false

                // Inside run the members of priceUIParams are in scope. fullPrice and priceIcon
                // are pairs of which only the second item is used. priceInfoButton is a triple:
                // its first item selects the icon and its third item is the click callback.
                viewState.priceUIParams.run {
                    state.price.value = userPrice?.resolve(context)
                    state.fullPrice.value = fullPrice?.second
                    state.priceImage.value = priceIcon?.second
                    val info = additionalInfo?.resolve(context)
                    // Null or empty info sets the subtitle to null, so no subtitle chip is drawn.
                    if (info.isNotNullOrEmpty()) {
                        // The settings carry no primary/secondary price formats, so the info text is
                        // shown as it is.
                        state.priceSubtitle.value = SpannableString(info.orEmpty())
                    } else {
                        state.priceSubtitle.value = null
                    }
                    state.subtitleHighlight.value = shouldHighlightsSurgePrice

                    // Button type 2 shows a drilldown chevron, any other type an info icon
                    val pricingParamsType = priceInfoButton?.first
                    // For example, type 2 gives the chevron. A null priceInfoButton falls to the
                    // info icon, but its callback is also null, so that icon is never shown.
                    val icon = if (pricingParamsType == 2)
                        com.veldevia.gettdesign.R.drawable.ic_operation_chevron_drilldown
                    else com.veldevia.gettdesign.R.drawable.ic_information_info_boxed
                    state.infoButtonImage.value = icon
                    // A null callback both hides the end icon and disables the click on the row.
                    state.callback.value = priceInfoButton?.third
                }
            }
        }
    }

    // The internal composable depends only on the state holder, so it can be driven by a state
    // built by hand.
    PricingElementInternal(state, onHeightChange)
}

@Composable
internal fun PricingElementInternal(
    state: PricingElementState,
    onHeightChange: ((Float) -> Unit)? = null
) {
    val density = LocalDensity.current
    val resources = LocalResources.current

    // Keyed on visibility, so the height is reported once per change, not on every recomposition.
    // The value is the target height in pixels, sent as the animation starts rather than when it
    // ends.
    LaunchedEffect(state.isVisible.value) {
        if (state.isVisible.value)
            onHeightChange?.invoke(resources.getDimension(R.dimen.drawer_pricing_view_height))
        else
            onHeightChange?.invoke(0f)
    }

    // The enter transition expands over 200 ms. On exit the fade finishes at 150 ms, so the
    // content is transparent for the last 50 ms of the 200 ms shrink.
    AnimatedVisibility(
        visible = state.isVisible.value,
        enter = expandIn(animationSpec = tween(200, easing = LinearEasing)),
        exit = shrinkOut(animationSpec = tween(200, easing = LinearEasing)
        ) + fadeOut(animationSpec = tween(150, easing = LinearEasing), targetAlpha = .0f),
    ) {

        // The fixed height uses the same dimension that is reported to onHeightChange, so the
        // caller's layout matches the row.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.drawer_pricing_view_height))
            .gettClick(enabled = state.callback.value != null && !state.isOnShimmer.value,
                withRipple = true) {
                state.callback.value?.invoke()
            },
            contentAlignment = Alignment.TopStart) {

            if (state.isOnShimmer.value) {
                // The shimmer comes from an XML layout inflated through view binding.
                AndroidViewBinding(PricingItemShimmerBinding::inflate)
            } else {
                // infoButtonImage holds a drawable resource id. The icon sits at the vertical
                // center of the end edge, with 10 dp from the border.
                if (state.callback.value != null)
                    Image(painter = painterResource(state.infoButtonImage.value),
                        contentDescription = stringResource(R.string.FixPriceInfo),
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(24.dp)
                            .align(Alignment.CenterEnd),
                        colorFilter = ColorFilter.tint(AppTheme.colors.primary))

                Column(modifier = Modifier
                    .padding(start = 10.dp, end = 10.dp)
                    .align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The icon URL or model is loaded asynchronously by Coil. The end padding
                        // sits inside the 24 dp size, so the image gets 18 dp of width and 24 dp
                        // of height.
                        state.priceImage.value?.let {
                            val size = Modifier
                                .size(24.dp)
                                .padding(end = 6.dp)
                            Image(painter = rememberAsyncImagePainter(it),
                                contentDescription = stringResource(R.string.FixPriceInfo),
                                modifier = size)
                        }
                        state.price.value?.let { userPrice ->
                            Text(text = userPrice,
                                color = AppTheme.colors.textPrimary,
                                maxLines = 1,
                                style = AppTheme.typography.title)
                        }
                        // TextDirection.Content takes the direction from the characters of the
                        // price text, not from the layout direction.
                        state.fullPrice.value?.let { fullPrice ->
                            TextStrikethrough(text = fullPrice,
                                modifier = Modifier.padding(start = 6.dp),
                                color = AppTheme.colors.textSecondary,
                                maxLines = 1,
                                style = TextStyle(fontSize = 16.sp,
                                    fontFamily = GettFonts.regular,
                                    textDirection = TextDirection.Content))
                        }
                    }

                    // The chip uses the highlight surface color when the surge flag was set, and
                    // the plain surface color otherwise. The 28 dp side padding keeps it narrower
                    // than the price row.
                    state.priceSubtitle.value?.let { subtitle ->
                        Box(modifier = Modifier
                            .padding(start = 28.dp, end = 28.dp, bottom = 4.dp)
                            .background(
                                color = if (state.subtitleHighlight.value)
                                    AppTheme.colors.surfaceHighlight
                                else
                                    AppTheme.colors.surface,
                                shape = RoundedCornerShape(6.dp)
                            ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The spans are converted with the current density, so any pixel-based
                            // size spans map to the right text units. The line is limited to one
                            // and ellipsized.
                            Text(text = subtitle.spannableStringToAnnotatedString(density),
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                color = AppTheme.colors.textPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTheme.typography.caption)
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PricingElementPreview() {
    // The preview renders the theme with empty content, so it shows no pricing row.
    GettThemePreview { }
}
