/*
 * Renders coupon cards and a scrolling list of them with Jetpack Compose. CouponList shows a
 * centered placeholder when the list is empty. Otherwise it shows one Coupon card for each
 * CouponState in a lazy column. Each card turns its NativeText fields into text through the local
 * Context. It draws a text header over a cropped background image, and below that a row with the
 * expiration date on the left and a logo on the right. All colors and text styles come from
 * AppTheme, and the preview passes three identical states through the list.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.CouponState
import unnamed.PlaceHolderParams

/**
 * values is applied before the shadow and background, so it acts as an outer margin around the
 * rounded surface. With the default of 8dp top and 8dp bottom, two stacked cards in CouponList end
 * up 16dp apart, with 16dp on each side.
 */
@Composable
fun Coupon(state: CouponState, values: PaddingValues = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)) {
    val shape = RoundedCornerShape(8.dp)
    val context = LocalContext.current
    val theme = AppTheme

    // The order of the modifiers matters: padding comes first, so the shadow and background start
    // inside the margin. clip comes last so that child content, such as the background image, is
    // cut to the same 8dp corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(values)
            .shadow(shape, context, true)
            .background(theme.colors().backgroundPrimary(), shape)
            .clip(shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // matchParentSize sizes the image to the Box only after the text column has been
            // measured, so the text alone sets the header height. Crop fills that area and trims
            // whatever overflows.
            Image(
                painter = painterResource(id = R.drawable.ic_map_loading_state),
                contentDescription = "Background Image",
                modifier = Modifier
                    .matchParentSize(),
                contentScale = ContentScale.Crop,
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each of the four header texts is skipped when it resolves to an empty string.
                // Any text after the first still gets its 12dp top padding even when the ones
                // above it are missing.
                val title = state.title.toCharSequence(context)
                if (title.isNotEmpty()) {
                    // The title is limited to one line and the subtitle to two, both cut off with
                    // an ellipsis. The body text has no line limit, so a long body makes the card
                    // taller.
                    Text(
                        modifier = Modifier,
                        text = title,
                        color = theme.colors().textPrimary(),
                        style = theme.typography().headline(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

                val subtitle = state.subtitle.toCharSequence(context)
                if (subtitle.isNotEmpty()) {
                    Text(
                        modifier = Modifier
                            .padding(top = 12.dp),
                        text = subtitle,
                        color = theme.colors().textPrimary(),
                        style = theme.typography().subtitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }

                val text = state.text.toCharSequence(context)
                if (text.isNotEmpty()) {
                    Text(
                        modifier = Modifier
                            .padding(top = 12.dp),
                        text = text,
                        color = theme.colors().textPrimary(),
                        style = theme.typography().body(),
                    )
                }

                val validity = state.validity.toCharSequence(context)
                if (validity.isNotEmpty()) {
                    // The validity note is shown in the secondary color when isCreditCardAvailable
                    // is true, and in the warning color when it is false.
                    Text(
                        modifier = Modifier
                            .padding(top = 12.dp),
                        text = validity,
                        color = if (state.isCreditCardAvailable) {
                            theme.colors().textSecondary()
                        } else {
                            theme.colors().textWarning()
                        },
                        style = theme.typography().caption(),
                    )
                }
            }
        }


        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(theme.colors().backgroundPrimary()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The row measures this column first at half of its available width. For example, in a
            // 328dp row the column gets 164dp, which includes its 24dp padding on each side.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                val expirationDate = state.expirationDate.toCharSequence(context)
                // The title is only shown when there is an expiration date
                val title = if(expirationDate.isNotEmpty()) state.expirationDateTitle.toCharSequence(context) else ""

                // This Text is composed even when the title is an empty string. The column
                // therefore keeps the same structure whether or not a date exists.
                Text(
                    modifier = Modifier,
                    text = title,
                    color = theme.colors().textSecondary(),
                    style = theme.typography().caption(),
                )

                // The date alone switches to the warning color when dateAboutToExpire is set,
                // while its title stays in the secondary color.
                val color = if(state.dateAboutToExpire) {
                    theme.colors().textWarning()
                } else {
                    theme.colors().textPrimary()
                }

                // The expiration date is also drawn without an emptiness check, unlike the header
                // texts.
                Text(
                    modifier = Modifier,
                    text = expirationDate,
                    color = color,
                    style = theme.typography().label,
                )
            }

            // The Box is measured after the column, so fillMaxWidth(1.0f) takes whatever width is
            // left in the row. CenterEnd pins the logo to the right edge and centers it
            // vertically.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1.0f),
                contentAlignment = Alignment.CenterEnd
            ) {
                // A RoundedCornerShape with 0dp radius is passed to createLogoModel, and the model
                // it returns is drawn by ImageBox with 9dp top and 24dp end padding.
                val model = state.createLogoModel(RoundedCornerShape(0.dp))
                val modifier = Modifier.padding(top = 9.dp, end = 24.dp)
                ImageBox(state = model, modifier = modifier)
            }
        }
    }
}

@Composable
fun CouponList(coupons: List<CouponState>, placeHolderParams: PlaceHolderParams) {
    // With no coupons, the placeholder is centered in the full available area, and the early
    // return means the LazyColumn is never composed.
    if (coupons.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CouponPlaceHolder(placeHolderParams = placeHolderParams)
        }
        return
    }

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Items are addressed by index with no key, and each card uses the default padding from
        // Coupon.
        items(coupons.size) {
            Coupon(state = coupons[it])
        }
    }
}

@Composable
private fun CouponPlaceHolder(placeHolderParams: PlaceHolderParams) {
    val context = LocalContext.current
    val theme = AppTheme
    // The placeholder is centered horizontally. Its image is capped at 150dp by 200dp, and
    // ContentScale.Fit scales the drawing down to fit those limits while keeping its aspect ratio.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            modifier = Modifier
                .widthIn(max = 150.dp)
                .heightIn(max = 200.dp),
            painter = painterResource(id = com.veldevia.gettdesign.R.drawable.illustration_no_coupons),
            contentDescription = "Background Image",
            contentScale = ContentScale.Fit
        )

        Text(
            modifier = Modifier
                .padding(top = 16.dp),
            text = placeHolderParams.title.toCharSequence(context),
            color = theme.colors().textPrimary(),
            style = theme.typography().title(),
        )

        Text(
            modifier = Modifier
                .padding(top = 16.dp),
            text = placeHolderParams.subtitle.toCharSequence(context),
            color = theme.colors().textPrimary(),
            style = theme.typography().bodySmall,
        )
    }
}

@Preview
@Composable
private fun CouponPreview() {
    // Only the text fields are set here, so every other CouponState parameter takes its declared
    // default. The long body string shows how the unlimited body text wraps.
    val couponState = CouponState(
        title = NativeText.Simple("153.90"),
        subtitle = NativeText.Simple("£50 of your next 2 orders"),
        text = NativeText.Simple("Total coupon value $100, $10 off per ride up to 10 rides. Coupon valid for Ridewell transportation. Total coupon value $100, $10 off per ride up to 10 rides. Coupon valid for Ridewell transportation."),
        validity = NativeText.Simple("Valid only when paying by debit / credit card"),
        expirationDateTitle = NativeText.Simple("Expiration Date"),
        expirationDate = NativeText.Simple("Oct 29, 2021"),
    )

    // The same state is repeated three times so the preview shows the spacing between cards in the
    // list, not the empty placeholder.
    val list = listOf(couponState, couponState, couponState)
    GettThemePreview {
        CouponList(
            coupons = list,
            placeHolderParams = PlaceHolderParams(
                title = NativeText.Simple("No coupons available"),
                subtitle = NativeText.Simple("Check back later for more offers")
            )
        )
    }
}
