/*
 * Draws one entry of a ride history list in Compose as a row that can be swiped sideways or
 * expanded to show extra buttons. RideListItem stacks a strip of colored action boxes under a
 * HorizontalDraggableCard. The card holds the ride summary, and RideListItemContent builds that
 * summary from two RideRouteStepView rows joined by a connector line. The row's fixed height, the
 * strip and the inline buttons all follow the isExpanded and isSwipeable flags of the item's
 * RideActionsModel. Every tap handler gets the Ride taken from that model.
 */
package com.veldevia.android.redesign.ui.history.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.HorizontalDraggableCard
import com.veldevia.android.redesign.ui.composeables.LottieAnimationBox
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.toGettDesignColor

import unnamed.AppTheme
import unnamed.RideActionsModel
import unnamed.RideStatus
import unnamed.RidesListItemUi

/**
 * Sets the row height from the expanded flag, puts the action strip underneath and puts the
 * draggable summary card on top. Taps on the card content are forwarded to onItemClick.
 */
@Composable
fun RideListItem(item: RidesListItemUi) {

    val actions = item.itemActions

    // The expanded height of 204dp, against 147dp collapsed, leaves room for the inline button row
    // that RideListItemContent adds only when expanded.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (actions.isExpanded) 204.dp else 147.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The strip is composed before the card, so the Box draws it underneath. It is left out
        // entirely when the row is neither expanded nor swipeable.
        if (actions.isExpanded || actions.isSwipeable)
            RideItemActions(actions)

        // The expose offset is 94dp in pixels, the same width as one RideActionBox. It goes on the
        // left side in RTL and the right side in LTR, and both offsets are 0f when the row is not
        // swipeable. onActionExposed is wired to onDismiss.
        HorizontalDraggableCard(
            exposeLeftOffset = if (isRTL() && actions.isSwipeable) with(LocalDensity.current) { 94.dp.toPx() } else 0f,
            exposeRightOffset = if (!isRTL() && actions.isSwipeable) with(LocalDensity.current) { 94.dp.toPx() } else 0f,
            dragState = item.draggableCardState,
            onActionExposed = actions.onDismiss,
        ) {
            // The opaque surface background hides the action strip beneath the card until the card
            // is moved.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(color = AppTheme.colors.surface),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(color = AppTheme.colors.surface)
                        .clickable {
                            // The whole summary column is the click target, and the handler
                            // receives the ride held by the actions model.
                            item.itemActions.onItemClick(item.itemActions.ride)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    RideListItemContent(item)
                }
            }
        }
    }
}

/**
 * Lays out the pickup step, a connector row and the destination step, then the optional inline
 * buttons, then a divider under every item except the last.
 */
@Composable
private fun RideListItemContent(item: RidesListItemUi) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // weight(1f) makes this padded route block take the height left over after the divider,
        // inside the fixed row height that RideListItem sets.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The pickup step passes no icons, status or stops text, so only its title and pickup
            // time appear.
            RideRouteStepView(
                icon = R.drawable.ic_navigation_pickup,
                title = item.pickupTitle,
                icons = emptyList(),
                subtitle = item.pickupTime,
                status = null,
                text = null
            )

            // The connector row is 21dp tall. It holds a dotted route image in a 21dp-wide box,
            // matching the space of the step icons above and below, and a chevron pushed to the
            // far end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(21.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .width(21.dp)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(com.veldevia.android.R.drawable.dots),
                        contentDescription = "route",
                        modifier = Modifier
                            .width(2.dp)
                            .height(13.dp)
                            .align(Alignment.Center),
                    )
                }

                // The weighted spacer takes all the free width, so the chevron sits at the end
                // edge.
                Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(R.drawable.ic_operation_chevron_drilldown),
                    contentDescription = "arrow",
                    modifier = Modifier
                        .width(24.dp)
                        .fillMaxHeight()
                        .align(alignment = Alignment.CenterVertically),

                    contentScale = ContentScale.Crop
                )
            }

            // The destination step is the only one that carries ride type icons, the status pill
            // and the stops text.
            RideRouteStepView(
                icon = R.drawable.ic_navigation_flag,
                title = item.destinationTitle,
                icons = item.rideTypeIcon,
                subtitle = item.subText,
                status = item.status,
                text = item.stopsTitle,
            )


            // The inline buttons appear only when the row is expanded, which is when RideListItem
            // gives it the taller height.
            if (item.itemActions.isExpanded) {
                Spacer(Modifier.height(16.dp))
                RideItemActionsButtons(item.itemActions)
            }
        }

        // The divider is left out for the item whose isLastItem value is true. Its 16dp start
        // padding keeps the line short of the start edge.
        if (!item.isLastItem.value) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp),
                thickness = 1.dp,
                color = AppTheme.colors.border
            )
        }
    }
}

/**
 * Builds the strip of three 94dp action boxes that sits under the card. A Row places its children
 * from the start edge, so the order is mirrored in RTL layouts.
 */
@Composable
private fun RideItemActions(actions: RideActionsModel) {
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .background(AppTheme.colors.backgroundGrouped),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        RideActionBox(
            ride = actions.ride,
            color = AppTheme.colors.accent,
            icon = R.drawable.ic_navigation_route_b_to_a,
            label = actions.primaryLabel,
            onClick = actions.onPrimaryClick
        )

        RideActionBox(
            ride = actions.ride,
            color = AppTheme.colors.secondary,
            icon = R.drawable.ic_operation_copy,
            label = actions.secondaryLabel,
            onClick = actions.onSecondaryClick
        )

        // The weighted spacer pushes the tertiary box to the far edge, apart from the primary and
        // secondary boxes at the start.
        Spacer(modifier = Modifier.weight(1f))

        RideActionBox(
            ride = actions.ride,
            color = AppTheme.colors.disabled,
            icon = R.drawable.ic_operation_visibility_off,
            label = actions.tertiaryLabel,
            onClick = actions.onTertiaryClick
        )
    }
}

/**
 * Shows the inline buttons of an expanded row. They reuse the primary and secondary labels and
 * handlers, but with different icons, and the secondary button comes first.
 */
@Composable
private fun RideItemActionsButtons(actions: RideActionsModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // A single weight(1f) modifier is shared by both buttons, so they split the width left
        // after the 12dp gap equally. For example, a 328dp row gives each button (328 - 12) / 2 =
        // 158dp.
        val rowModifier = Modifier.weight(1f)

        RideActionButton(
            modifier = rowModifier,
            ride = actions.ride,
            icon = R.drawable.ic_operation_refresh,
            label = actions.secondaryLabel,
            onClick = actions.onSecondaryClick
        )

        Spacer(modifier = Modifier.width(12.dp))

        RideActionButton(
            modifier = rowModifier,
            ride = actions.ride,
            icon = R.drawable.ic_navigation_route,
            label = actions.primaryLabel,
            onClick = actions.onPrimaryClick
        )
    }
}

/**
 * Draws one route step: a 24dp icon, a single-line title and an 18dp detail row. The detail row
 * adds, in order and only when present, the small icons, the subtitle, the extra text and the
 * status, and follows each with an 8dp gap.
 */
@Composable
private fun RideRouteStepView(
    icon: Int,
    title: String,
    icons: List<Int>,
    subtitle: String?,
    status: RideStatus?,
    text: NativeText?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(), horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = "icon",
            modifier = Modifier
                .width(24.dp)
                .height(24.dp)
                .align(Alignment.CenterVertically)
        )

        Spacer(modifier = Modifier.width(20.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title stays on one line and is cut with an ellipsis. The 40dp end padding keeps
            // it from reaching the row's end edge.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(21.dp)
                    .padding(end = 40.dp),
                style = AppTheme.typography.title,
                color = AppTheme.colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
            )

            // The detail row has a fixed 18dp height, so its items are laid out side by side on
            // one line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(18.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Each icon is tinted with the theme icon color and followed by an 8dp gap. An
                // empty list adds nothing to the row.
                if (icons.isNotEmpty()) {
                    for (aIcon in icons) {
                        Image(
                            painter = painterResource(aIcon),
                            contentDescription = "icon",
                            modifier = Modifier
                                .width(16.dp)
                                .height(16.dp)
                                .align(Alignment.CenterVertically),
                            colorFilter = ColorFilter.tint(AppTheme.colors.icon)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }

                // A null or empty subtitle skips both the text and its trailing spacer.
                if (subtitle != null && subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(18.dp)
                            .offset(y = (-1).dp),
                        style = AppTheme.typography.caption,
                        color = AppTheme.colors.textHint,
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // The NativeText is turned into a CharSequence with the current Context before it
                // is shown.
                text?.let {
                    val content = it.toCharSequence(LocalContext.current)

                    Text(
                        text = content,
                        modifier = Modifier
                            .wrapContentWidth()
                            .offset(y = (-1).dp)
                            .height(18.dp),
                        style = AppTheme.typography.caption,
                        color = AppTheme.colors.textHint,
                    )

                    Spacer(modifier = Modifier.width(8.dp))

                }

                // A null status or RideStatus.Empty shows nothing. RideStatus.Live adds a 12dp
                // animation before the label pill, and any other status shows only the pill.
                status?.let {
                    if (status !is RideStatus.Empty) {
                        if (status is RideStatus.Live) {
                            LottieAnimationBox(
                                modifier = Modifier
                                    .size(12.dp)
                                    .align(Alignment.CenterVertically),
                                rawRes = com.veldevia.android.R.raw.live_animation
                            )
                        }

                        // The background is applied before the padding, so the 6dp horizontal
                        // padding sits inside the colored rounded pill. Both the pill color and
                        // the text color come from the status through toGettDesignColor.
                        Text(
                            text = status.label,
                            modifier = Modifier
                                .wrapContentWidth()
                                .align(Alignment.CenterVertically)
                                .background(
                                    color = status.backgroundColor.toGettDesignColor(),
                                    shape = RoundedCornerShape(6.dp)
                                )
                                .padding(horizontal = 6.dp, vertical = 0.dp),
                            style = AppTheme.typography.label,
                            color = status.labelColor.toGettDesignColor()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a 44dp outlined button that fills the width its caller's modifier gives it, and passes the
 * ride to onClick when tapped.
 */
@Composable
private fun RideActionButton(
    modifier: Modifier,
    ride: Ride,
    icon: Int,
    label: String,
    onClick: (Ride) -> Unit,
) {
    // The caller's modifier comes first so its weight applies. The background, border and clip
    // share one 10dp shape. clip comes before clickable so the press effect stays inside the
    // rounded corners, and padding comes after clickable so the padded edges can also be tapped.
    Box(
        modifier = modifier
            .height(44.dp)
            .fillMaxWidth()
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(10.dp)
            )
            .border(
                width = 1.dp,
                color = AppTheme.colors.border,
                shape = RoundedCornerShape(10.dp)
            )
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick(ride) }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // The icon and label are centered together as one group inside the button.
        Row(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Image(
                painter = painterResource(icon),
                contentDescription = "route",
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
                    .align(alignment = Alignment.CenterVertically)
            )

            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = label,
                modifier = Modifier
                    .wrapContentSize()
                    .align(alignment = Alignment.CenterVertically),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body
            )
        }

    }
}

/**
 * Draws one full-height, 94dp-wide colored box with a centered icon and label. Its width matches
 * the expose offset that RideListItem gives the draggable card.
 */
@Composable
private fun RideActionBox(
    ride: Ride,
    color: Color,
    icon: Int,
    label: String,
    onClick: (Ride) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(94.dp)
            .background(color)
            .clickable { onClick(ride) },
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The icon is tinted with the theme primary color, the same color as the label below
            // it, so both read clearly on the box's background color.
            Image(
                painter = painterResource(icon),
                contentDescription = "route",
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                colorFilter = ColorFilter.tint(AppTheme.colors.primary)
            )

            Spacer(
                modifier = Modifier
                    .height(8.dp)
            )

            Text(
                text = label,
                modifier = Modifier
                    .wrapContentSize()
                    .align(alignment = Alignment.CenterHorizontally),
                color = AppTheme.colors.primary,
                style = AppTheme.typography.body
            )
        }
    }
}
