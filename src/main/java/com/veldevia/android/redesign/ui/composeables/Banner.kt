/*
 * Renders a `BannerState` as an animated card row with an optional icon, an optional header above
 * a title, and a trailing chevron, plus a design-time preview. The observable values of the state
 * (visibility, slide flag, icon, header, title, clickable title) are read during composition, so
 * changing them recomposes the banner. A keyed effect reports each appearance through `onShown`.
 * The whole subtree runs under a layout direction taken from `isRTL()`, and the card either slides
 * and fades in or only fades in, depending on `animateSlideIn`.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.BannerState

@Composable
fun Banner(
    state:BannerState,
) {

    // The context is needed for the shadow modifier, for turning `NativeText` values into text,
    // and for opening the clickable title's link.
    val context = LocalContext.current
    // Density converts the measured pixel height into dp for the minimum-height feedback below.
    val density = LocalDensity.current

    // This runs as an effect keyed on the banner and its visibility, so onShown fires once per
    // appearance, not on every recomposition.
    LaunchedEffect(state, state.isVisible.value) {
        if (state.isVisible.value) {
            state.onShown?.invoke()
        }
    }

    // Providing this direction to the subtree makes every start/end padding and alignment inside
    // the banner follow `isRTL()` rather than the surrounding layout.
    val layoutDirection = if (isRTL()) {
        LayoutDirection.Rtl
    } else {
        LayoutDirection.Ltr
    }


    // This spring has damping ratio 0.5 and stiffness 400.
    val animationSpec: SpringSpec<IntOffset> = spring(0.5f, 400f)
    val slideSpec = animationSpec
    // The offset ignores the content size and is in pixels, so the banner starts 100 px above its
    // final position whatever its height, then springs down with the bouncy spec above.
    val initialOffset = { _: IntSize -> IntOffset(0, -100) }
    val slideIn: EnterTransition = slideIn(slideSpec, initialOffset)
    // Despite the name, this holds a Dp. It starts at 0.dp, so the first layout has no minimum.
    // Each layout then stores the measured height as the next minimum, so the card can grow but
    // does not shrink while this composable stays composed. For example, if a three-line title is
    // replaced by a one-line title, the card keeps the three-line height. It is remembered outside
    // `AnimatedVisibility`, so the value also survives hide and show.
    val bannerHeightPx = remember {
        mutableStateOf(0.dp)
    }

    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        // Entering uses slide plus fade only when `animateSlideIn` is true; exiting is always a
        // plain fade.
        AnimatedVisibility(
            visible = state.isVisible.value,
            enter = if (state.animateSlideIn.value) slideIn + fadeIn()
            else fadeIn(),
            exit = fadeOut(),
        ) {
            // A null `onClick` disables the click modifier, drops the Button role, and hides the
            // chevron unless `showDetailsButton` is set.
            val hasClickAction = state.onClick != null

            // Setting the Banner background color
            val bannerBackgroundColor = if (state.isFlat) {
                AppTheme.colors.backgroundBase
            } else {
                AppTheme.colors.backgroundElevation
            }

            val rectangleShape = RoundedCornerShape(12.dp)
            // Modifier order sets the geometry. The first padding is an outer margin outside the
            // shadow. Background and clip share the 12dp shape, so the click feedback stays inside
            // the rounded corners. The 12dp inner padding comes after the click modifier, so the
            // padded area is clickable too. A flat banner gets no shadow and the base background
            // colour.
            Row(
                Modifier
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 8.dp
                    )
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .shadow(
                        shape = rectangleShape,
                        context = context,
                        shadowSize = if (state.isFlat) 0.dp else 8.dp
                    )
                    .background(
                        color = bannerBackgroundColor,
                        shape = rectangleShape
                    )
                    .clip(rectangleShape)
                    .gettClick(
                        enabled = hasClickAction,
                        role = if (hasClickAction) Role.Button else null,
                        onClick = { state.onClick?.invoke() }
                    )
                    .padding(12.dp)
                    .defaultMinSize(minHeight = bannerHeightPx.value)
                    .onGloballyPositioned { coordinates ->
                        bannerHeightPx.value = with(density) { coordinates.size.height.toDp() }
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the icon and text all width not used by the chevron, so long
                // text wraps or ellipsizes instead of pushing the chevron out.
                Row(
                    Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The resource icon is drawn with an empty content description; a text icon is
                    // delegated to `TextIcon`. Both get the same 4dp end gap.
                    state.icon.value?.let {content ->
                        when(content){
                            is IconContent.IconRes -> Image(
                                painterResource(id = content.res),
                                "",
                                modifier = Modifier.padding(end = 4.dp)
                            )
                            is IconContent.TextIcon -> {
                                TextIcon(state = content.textIconState, modifier = Modifier.padding(end = 4.dp))
                            }
                        }
                    }
                    // The whole text column, header included, appears only when a title is set; a
                    // header without a title is not shown.
                    state.title.value?.let {title ->
                        Column(
                            modifier = Modifier.padding(start = 8.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The header is limited to one ellipsized caption line.
                            state.header.value?.let {
                                Text(
                                    text = it.toCharSequence(context),
                                    color = AppTheme.colors.textSecondary,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = AppTheme.typography().caption()
                                )
                            }
                            // When a clickable title exists, its text replaces the plain title
                            // entirely, and tapping the link calls `openLink` with the state's
                            // click event and open target. Otherwise the plain title is wrapped in
                            // an `AnnotatedString` with no link.
                            val annotatedText = state.clickableTitle.value?.let { link ->
                                link.toClickableAnnotatedString(
                                    onLinkClick = {
                                        link.openLink(context,
                                            true,
                                            true,
                                            linkClickEvent = state.linkClickEvent,
                                            openTarget = state.linkOpenTarget)
                                    }
                                )
                            } ?: AnnotatedString(title.toCharSequence(context))
                            // The title may take up to three lines before it is ellipsized.
                            Text(
                                annotatedText,
                                color = AppTheme.colors.textPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3,
                                style = AppTheme.typography().body()
                            )
                        }
                    }
                }
                // Without a click action (or a details button), the chevron stays in the layout at
                // 1.dp and fully transparent instead of being removed.
                val showChevron = hasClickAction || state.showDetailsButton
                // The chevron has no click handler of its own; taps on it go to the row's click
                // modifier.
                Image(
                    painter = painterResource(id = R.drawable.ic_operation_chevron_drilldown),
                    contentDescription = "",
                    Modifier
                        .size(if (showChevron) 24.dp else 1.dp)
                        .alpha(if (showChevron) 1f else 0f)
                )
            }
        }
    }
}
/**
 * The suppression is needed because the preview builds a `BannerState` directly in composition
 * without `remember`.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewBanner() {
    GettThemePreview {
        Banner(
            state = BannerState(isVisible = true).apply {
                header.value = NativeText.Simple("1 week remaining")
                title.value = NativeText.Simple("This is Banner preview just to see that everything is working fine in preview")
                icon.value = IconContent.IconRes(res = com.veldevia.android.R.drawable.ic_feedback_info)
            }
        )
    }
}
