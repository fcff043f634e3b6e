/*
 * Renders the rows of a payment settings list with Jetpack Compose: an add-payment-method button,
 * a Google Pay row and card rows. The public row composables wrap their content in ListItem with
 * the item's itemLocation. Each row is built from a PaymentTypeIcon, one or two lines of text and
 * optional trailing check and delete icons. Enabled and selected flags are read through .value on
 * the item. Disabled rows get a greyed, half-transparent icon and disabled text colors, and icon
 * and card text are marked with mpReplaySensitive.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.resourceToString
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.paymentSettings.CardListItem
import com.veldevia.android.redesign.ui.paymentSettings.GooglePayListItem
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsItem
import com.veldevia.gettdesign.R
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import unnamed.AppTheme

/**
 * Alpha for the icon of a disabled payment method, used together with the greyscale filter in
 * PaymentTypeIcon.
 */
private const val DISABLED_ICON_ALPHA = 0.5f

/**
 * Draws a 52dp rounded card that calls item.onItemClick on tap. When item.isEnabled is false, the
 * click is turned off and the title uses textDisabled.
 */
@Composable
fun AddPaymentMethod(
    item: PaymentSettingsItem.AddPaymentMethodItem,
    modifier: Modifier = Modifier
) {
    val isEnabled = item.isEnabled
    val context = LocalContext.current
    val backgroundColor = AppTheme.colors.cardBackground
    // Used as the accessibility label of the click action, not as visible text.
    val accessibilityActionTitle = item.accessibilityTitle.toCharSequence(context)

    // Padding comes before background, so the 20dp side insets stay outside the colored card. Clip
    // comes before clickable, so the ripple is bounded by the same 10dp rounded shape.
    Box(
        modifier = modifier
            .height(52.dp)
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp)
            .background(color = backgroundColor, shape = RoundedCornerShape(10.dp))
            .clip(shape = RoundedCornerShape(10.dp))
            .clickable(
                enabled = isEnabled,
                onClickLabel = accessibilityActionTitle,
                onClick = { item.onItemClick() }
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = item.titleRes.resourceToString(context),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp),
            color = if (isEnabled) AppTheme.colors.textActive else AppTheme.colors.textDisabled,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Shows the business title ellipsized to one line. Below it, the card title appears in the accent
 * color, or the disabled color when the item is disabled.
 */
@Composable
private fun BusinessPaymentMethod(item: CardListItem.MultiLineItem) {
    Text(
        text = item.businessTitle,
        color = AppTheme.colors.textPrimary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.body
    )
    Text(
        text = item.cardTitle,
        color = if (item.isEnabled.value) AppTheme.colors.textAccent else AppTheme.colors.textDisabled,
        style = AppTheme.typography.caption
    )
}

/**
 * Trash icon that calls onDelete on tap. It has no enabled flag, so it stays tappable even on a
 * disabled row.
 */
@Composable
private fun DeleteIcon(onDelete: () -> Unit) {
    Image(
        painter = painterResource(id = R.drawable.ic_object_trash),
        contentDescription = "delete card",
        modifier = Modifier.clickable(
            onClick = onDelete
        ),
        colorFilter = ColorFilter.tint(AppTheme.colors.iconPrimary)
    )
}

/**
 * Shows the Google Pay row: the icon and title on the left, and a check mark on the right only
 * when the item is selected.
 */
@Composable
fun GooglePayPaymentMethodItem(item: GooglePayListItem) {
    ListItem(itemLocation = item.itemLocation) {
        // Clickable comes before padding and height, so the touch area and ripple cover the full
        // row width, including the 26dp and 20dp insets.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = item.isEnabled.value, onClick = { item.onItemClick() })
                .padding(start = 26.dp, end = 20.dp)
                .height(56.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the icon and title all the width left after the optional check
            // mark.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PaymentTypeIcon(
                    iconRes = item.iconRes,
                    enabled = item.isEnabled.value
                )
                Text(
                    text = item.title,
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (item.isEnabled.value) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
                    style = AppTheme.typography.body
                )
            }
            if (item.isSelected.value) {
                // The check mark's tint follows isEnabled, not selection, so a selected but
                // disabled item shows the iconUnchecked color.
                SelectedIcon(selected = item.isEnabled.value)
            }
        }
    }
}

/**
 * Builds a card row with a left block for the icon and subtype text, and a right block for the
 * check and delete icons.
 */
@Composable
private fun PaymentListItemRow(item: CardListItem) {
    // The row is clickable only if a click handler exists and the item is enabled. The handler
    // receives the item itself.
    val isEnabled = item.onItemClick != null && item.isEnabled.value
    // Sets the share of the row width used by the left block, leaving room for trailing icons.
    // With both delete and check mark it is 0.75; with neither it is 1.0; with exactly one it is
    // 0.85. For example, delete visible and not selected gives 0.85.
    val primaryWeight = if (item.isDeleteVisible && item.isSelected.value) {
        0.75f
    } else if (!item.isDeleteVisible && !item.isSelected.value) {
        1.0f
    } else {
        0.85f
    }
    // Height is 56dp when item.singleLine is true and 65dp otherwise, which fits the two-line
    // subtype layouts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = isEnabled, onClick = { item.onItemClick?.invoke(item) })
            .padding(start = 26.dp, end = 20.dp)
            .height(if (item.singleLine) 56.dp else 65.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(primaryWeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            PaymentTypeIcon(
                iconRes = item.iconRes,
                badge = item.badge,
                enabled = item.isEnabled.value
            )
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = 8.dp)
                    .mpReplaySensitive(true),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Chooses the text block by the item's runtime subtype, so each subtype controls
                // its own lines and colors.
                when (item) {
                    is CardListItem.SingleLineItem -> PrivatePaymentMethod(item)
                    is CardListItem.AboutToExpireItem -> PaymentMethodAboutToExpire(item)
                    is CardListItem.ExpiredItem -> PaymentMethodExpired(item)
                    is CardListItem.ObItem -> PaymentMethodOB(item)
                    is CardListItem.MultiLineItem -> BusinessPaymentMethod(item)
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (item.isSelected.value) {
                SelectedIcon(selected = item.isEnabled.value)
            }
            // The spacer is added whenever delete is visible, even if no check mark precedes it.
            if (item.isDeleteVisible) {
                Spacer(Modifier.width(16.dp))
                // The delete handler receives the whole item, like the row click handler.
                DeleteIcon(onDelete = { item.onDeleteItemClick.invoke(item) })
            }
        }
    }
}

/**
 * Shows a one-line ellipsized title, in primary or disabled color, above the expiry caption in
 * secondary color.
 */
@Composable
private fun PaymentMethodAboutToExpire(item: CardListItem.AboutToExpireItem) {
    Text(
        text = item.title,
        color = if (item.isEnabled.value) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.body
    )
    Text(
        text = item.expiredTitle,
        color = AppTheme.colors.textSecondary,
        style = AppTheme.typography.caption
    )
}

/**
 * Same layout as the about-to-expire row, but the title uses the accent color when enabled.
 */
@Composable
private fun PaymentMethodExpired(item: CardListItem.ExpiredItem) {
    Text(
        text = item.title,
        color = if (item.isEnabled.value) AppTheme.colors.textAccent else AppTheme.colors.textDisabled,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.body
    )
    Text(
        text = item.expiredTitle,
        color = AppTheme.colors.textSecondary,
        style = AppTheme.typography.caption
    )
}

/**
 * Public entry point for a card row. The surrounding ListItem gets its position from
 * item.itemLocation.
 */
@Composable
fun PaymentMethodListItem(item: CardListItem) {
    ListItem(itemLocation = item.itemLocation) {
        PaymentListItemRow(item)
    }
}

/**
 * The title always uses textPrimary, whatever the enabled state. The caption line adds an 18dp
 * info icon, which is not clickable here.
 */
@Composable
private fun PaymentMethodOB(item: CardListItem.ObItem) {
    Text(
        text = item.title,
        color = AppTheme.colors.textPrimary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.body
    )
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = item.obTitle,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.caption
        )
        Image(
            painter = painterResource(id = R.drawable.ic_information_info_boxed),
            contentDescription = "outstanding balance info",
            modifier = Modifier
                .padding(start = 10.dp)
                .size(18.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.iconPrimary)
        )
    }
}

/**
 * Draws the icon in a 34dp box, with the image at most 24dp at the start and centered vertically.
 * The optional badge sits at the top end.
 */
@Composable
private fun PaymentTypeIcon(iconRes: Int, badge: Int? = null, enabled: Boolean) {
    Box(
        modifier = Modifier
            .size(34.dp)
            .mpReplaySensitive(true),
        contentAlignment = Alignment.TopStart
    ) {
        // Greyscale filter applied to the icon of a disabled payment method
        val disabledFilter = remember {
            ColorFilter.colorMatrix(
                ColorMatrix().apply {
                    // Saturation 0 removes all hue, leaving a grey image.
                    setToSaturation(0f)
                }
            )
        }
        // A disabled icon gets both 0.5 alpha and the greyscale filter. An enabled icon gets full
        // alpha and no filter.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "credit card",
            modifier = Modifier
                .sizeIn(maxWidth = 24.dp, maxHeight = 24.dp)
                .align(Alignment.CenterStart),
            alpha = if (enabled) 1.0f else DISABLED_ICON_ALPHA,
            colorFilter = if (!enabled) disabledFilter else null
        )
        // The badge is drawn for any non-null value, including 0, which shows as "0".
        if (badge != null) {
            val badgeColor = AppTheme.colors.badgeBackground
            Badge(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(18.dp)
                    .padding(end = 1.5.dp, bottom = 1.5.dp),
                containerColor = badgeColor
            ) {
                Text(
                    text = badge.toString(),
                    color = AppTheme.colors.badgeText,
                    style = AppTheme.typography.label
                )
            }
        }
    }
}

/**
 * Single line with no maxLines or ellipsis, so a long title may wrap.
 */
@Composable
private fun PrivatePaymentMethod(item: CardListItem.SingleLineItem) {
    Text(
        text = item.title,
        color = if (item.isEnabled.value) AppTheme.colors.textPrimary else AppTheme.colors.textDisabled,
        style = AppTheme.typography.body
    )
}

/**
 * Check mark image. The selected flag only picks between the iconChecked and iconUnchecked tints,
 * and callers pass the item's enabled state.
 */
@Composable
private fun SelectedIcon(selected: Boolean) {
    Image(
        painter = painterResource(id = R.drawable.ic_operation_valid),
        contentDescription = "checked",
        colorFilter = ColorFilter.tint(
            if (selected) AppTheme.colors.iconChecked else AppTheme.colors.iconUnchecked
        )
    )
}
