/*
 * Renders a ride summary screen in Jetpack Compose from a RideSummaryUiState whose fields are
 * Compose State holders, read during composition so that any change recomposes the affected part.
 * RideSummery splits the screen into two regions. The upper one is a scrolling LazyColumn with
 * error text, rating, paid-by details and the payment breakdown. The lower one is a pinned footer
 * with a header and a call-to-action button. PaymentView turns PaymentParams into PaymentRow calls
 * in a fixed order, and applyAnnotatedStyle is a standalone helper that styles the first
 * case-insensitive match of a substring.
 */
package com.veldevia.android.redesign.ui.ridesummary

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DEFAULT_SHADOW_BLUR
import com.veldevia.android.redesign.ui.composeables.ProgressLoadingDialog
import com.veldevia.android.redesign.ui.composeables.Rating
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.canScrollDown
import com.veldevia.android.redesign.ui.composeables.canScrollUp
import com.veldevia.android.redesign.ui.composeables.shadow
import unnamed.AppTheme
import unnamed.PaymentParams
import unnamed.PaymentRowParams
import unnamed.RideSummaryUiState
import java.util.Locale

/**
 * Draws one breakdown line with the title and subtitle stacked on the left and the value on the
 * right. isSubtotal picks the highlight background, and isTotal switches the title and value to
 * the primary text color.
 */
@Composable
private fun PaymentRow(
    params: PaymentRowParams,
    currency: String,
) {
    // heightIn is applied before the vertical padding, so the padding sits inside the bounded
    // height: with the 120dp maximum, the content gets at most 120 - 12 - 12 = 96dp.
    Row(modifier = Modifier
        .background(
            if (params.isSubtotal) {
                AppTheme.colors.highlight
            } else {
                AppTheme.colors.surface
            }
        )
        .fillMaxWidth()
        .heightIn(min = 45.dp, max = 120.dp)
        .padding(top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives this column all the width left after the value Text is measured, so
        // long titles wrap instead of pushing the value out of the row.
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .weight(1f)
                .padding(start = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // An empty title or subtitle skips its Text completely, so it takes no vertical space
            // in the column.
            if (params.title.isNotEmpty()) {
                Text(
                    text = params.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = if (params.isTotal) {
                        AppTheme.colors.primaryText
                    } else {
                        AppTheme.colors.secondaryText
                    },
                    style = AppTheme.typography.title,
                )
            }
            if (params.subtitle.isNotEmpty()) {
                Text(
                    text = params.subtitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = AppTheme.colors.secondaryText,
                    style = AppTheme.typography.subtitle,
                )
            }
        }
        // The value is formatted by params.getAnnotatedValue using the currency shared by the
        // whole PaymentParams, and no Text is emitted when the value is empty.
        if (params.value.isNotEmpty()) {
            Text(
                text = params.getAnnotatedValue(currency),
                modifier = Modifier.padding(end = 16.dp),
                color = if (params.isTotal) {
                    AppTheme.colors.primaryText
                } else {
                    AppTheme.colors.secondaryText
                },
                style = AppTheme.typography.title,
            )
        }
    }
}

/**
 * Emits nothing when paymentParams is null.
 */
@Composable
private fun PaymentView(paymentParams: PaymentParams?) {
    // The first padding(16dp) comes before the background, so it acts as an outer margin around
    // the rounded highlight card. The later 10dp vertical padding is applied inside the card.
    paymentParams?.let { obj ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .background(
                    AppTheme.colors.highlight,
                    RoundedCornerShape(10.dp)
                )
                .padding(top = 10.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows appear in this order: optional fare, then listOfDefault in list order, then
            // optional coupon. totalData is always drawn last.
            obj.fare?.let { row ->
                PaymentRow(row, paymentParams.currency)
            }
            obj.listOfDefault.forEach {
                PaymentRow(it, paymentParams.currency)
            }
            obj.coupon?.let { row ->
                PaymentRow(row, paymentParams.currency)
            }
            PaymentRow(obj.totalData, paymentParams.currency)
        }
    }
}

/**
 * Builds the whole summary screen from rideSummeryState. The LazyColumn takes the height left over
 * after the footer column is measured, so the footer stays on screen while the list scrolls.
 */
@Composable
fun RideSummery(
    rideSummeryState: RideSummaryUiState,
) {
    val context = LocalContext.current
    // The same list state is handed to the LazyColumn and queried for scrollability; the two
    // results drive the footer shadow further down.
    val listState = rememberLazyListState()
    val canScrollUpState = listState.canScrollUp()
    val canScrollDownState = listState.canScrollDown()
    // Only the top corners are rounded because the footer sits against the bottom edge of the
    // screen.
    val shape = RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 10.dp,
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.screenBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxSize combined with weight(1f) inside the Column limits the list to the remaining
        // height rather than the full screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .padding(top = 20.dp),
            state = listState,
        ) {
            // Each block is its own lazy item; when its state value is null, the item is composed
            // but draws nothing.
            item {
                rideSummeryState.errorText.value?.let { nt ->
                    Text(
                        text = nt.toCharSequence(context),
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = AppTheme.colors.primaryText,
                        style = AppTheme.typography.centered,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            item {
                rideSummeryState.rating.value?.let { ratingState ->
                    Rating(ratingState)
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title and value are independent, so either may appear without the other.
                    rideSummeryState.paidByTitle.value?.let { nt ->
                        Text(
                            text = nt.toCharSequence(context),
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            color = AppTheme.colors.secondaryText,
                            style = AppTheme.typography.label,
                        )
                    }
                    rideSummeryState.paidByValue.value?.let { nt ->
                        Text(
                            text = nt.toCharSequence(context),
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            color = AppTheme.colors.primaryText,
                            style = AppTheme.typography.title,
                        )
                    }
                }
            }
            // A Box places its children on top of one another at the top-start corner rather than
            // one after another.
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The loading indicator is shown only while isLoading holds true and
                    // disappears on the next recomposition after it turns false.
                    if (rideSummeryState.isLoading.value) {
                        ProgressLoadingDialog()
                    }
                    rideSummeryState.footerText.value?.let { nt ->
                        Text(
                            text = nt.toCharSequence(context),
                            modifier = Modifier
                                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            color = AppTheme.colors.primaryText,
                            style = AppTheme.typography.message,
                            textAlign = TextAlign.Center,
                        )
                    }
                    PaymentView(rideSummeryState.paymentParams.value)
                }
            }
        }
        // The same shape is passed to both shadow and background, so the shadow follows the
        // rounded top corners of the footer.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                // The shadow is only drawn while the list above can be scrolled
                .shadow(
                    shape,
                    LocalContext.current,
                    true,
                    if (!canScrollUpState.value && !canScrollDownState.value) 0.dp else DEFAULT_SHADOW_BLUR
                )
                .background(AppTheme.colors.screenBackground, shape)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header, when present, sits 12dp above the call-to-action button.
            rideSummeryState.header.value?.let { nt ->
                Text(
                    text = nt.toCharSequence(context),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = AppTheme.colors.primaryText,
                    style = AppTheme.typography.headline,
                )
            }
            rideSummeryState.cta.value?.let { ctaButtonState ->
                CtaBtn(state = ctaButtonState)
            }
        }
    }
}

/**
 * The UnrememberedMutableState lint warning is suppressed because the state objects are created
 * directly with mutableStateOf for a static preview.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun RideSummeryPreview() {
    // The three sample rows cover each color path: a plain row, a total row with primary text and
    // a subtotal row with the highlight background.
    val row = PaymentRowParams(
        title = "row",
        subtitle = "",
        value = "200$",
        isSubtotal = false,
    )
    val rowTotal = PaymentRowParams(
        title = "rowTotal",
        subtitle = "",
        value = "200$",
        isSubtotal = false,
        isTotal = true
    )
    val rowDefault = PaymentRowParams(
        title = "rowDefault",
        subtitle = "",
        value = "200$",
        isSubtotal = true,
        isTotal = false
    )
    // Every optional field is filled in, so the preview shows all sections at once, including the
    // error, rating, footer and button.
    RideSummery(
        rideSummeryState = RideSummaryUiState(
            header = mutableStateOf(NativeText.Simple("thanks for using rydo and thansk fot tipping driver ")),
            rating = mutableStateOf(
                RatingState.withStarClick {}
            ),
            errorText = mutableStateOf(NativeText.Simple("summeryErrorText")),
            paidByTitle = mutableStateOf(NativeText.Simple("paidByTitle")),
            paidByValue = mutableStateOf(NativeText.Simple("paidByValue")),
            paymentParams = mutableStateOf(
                PaymentParams(
                    listOfDefault = mutableListOf(
                        row,
                        rowDefault,
                        row,
                        rowDefault,
                    ),
                    fare = row,
                    coupon = row,
                    totalData = rowTotal,
                    currency = "$"
                )
            ),
            footerText = mutableStateOf(NativeText.Simple("selfRegText")),
            cta = mutableStateOf(
                CtaButtonState.build(
                    CtaButtonType.Primary, NativeText.Simple("selfRegCta"),
                )
            ),
        )
    )
}

/**
 * Applies [style] to the first case-insensitive occurrence of [partNullable] in [sentenceNullable].
 */
fun applyAnnotatedStyle(
    sentenceNullable: String?,
    partNullable: String?,
    style: SpanStyle
): AnnotatedString {
    // Null inputs are replaced with empty strings, so the function always returns an
    // AnnotatedString and never throws for null.
    val sentence: String = sentenceNullable ?: ""
    val part: String = partNullable ?: ""

    // Both strings are lowercased with Locale.ROOT, so the match does not depend on the device
    // language.
    val lowerCaseSentence = sentence.lowercase(Locale.ROOT)
    val lowerCasePart = part.lowercase(Locale.ROOT)

    // The index found in the lowercased copy is used to slice the original sentence. For example,
    // with "Pay With Card" and "card", the match starts at 9 and ends at 9 + 4 = 13, so "Card" is
    // styled with its original casing.
    val startIndex = lowerCaseSentence.indexOf(lowerCasePart)
    if (startIndex >= 0) {
        // endIndex is computed from the part length, and the three appends rebuild the full
        // sentence with only that span styled.
        val endIndex = startIndex + part.length
        return buildAnnotatedString {
            append(sentence.substring(0, startIndex))
            withStyle(style = style) {
                append(sentence.substring(startIndex, endIndex))
            }
            append(sentence.substring(endIndex))
        }
    } else {
        // When there is no match, the sentence is returned unstyled.
        return AnnotatedString(sentence)
    }
}
