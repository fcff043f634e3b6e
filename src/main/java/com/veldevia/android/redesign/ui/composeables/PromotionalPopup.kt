/*
 * Renders a promotional popup in one of two layouts, chosen by the DrawerContent variant: a
 * full-screen sheet that scrolls over a fading header image, or a compact drawer with a centred
 * image, title and body. Both layouts share Footer and BodyText. These go through
 * getAnnotatedParams to turn a ClickableNativeText into an AnnotatedString with one clickable link
 * range plus bold spans. Tapping inside that range logs an analytics event and passes the
 * extracted link URL to the text's onLinkClick. In the full-screen layout the header and body read
 * one shared ScrollState.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.boldCharsRemovedBefore
import com.veldevia.android.redesign.extentions.extractLinkIndexes
import com.veldevia.android.redesign.extentions.getFullStringWithoutLinkParams
import com.veldevia.android.redesign.extentions.parseBoldSpans
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AnalyticsEventTracker
import unnamed.AnnotatedClickableTextParams
import unnamed.ClickableNativeText
import unnamed.ClickableTextParams
import unnamed.ImageLoaderHolder2
import unnamed.AppTheme

/**
 * Sample full-screen state used by the preview. Its body uses "{*}" markers, so FullScreenBody
 * draws it as bullets. negativeCta is null, so Footer shows only the positive button.
 */
val mockClassPromotionFullScreenState = DrawerContent.FullScreen(
    imageUrl = "",
    title = "Reserve a ride in advance".toNativeText(),
    bodyText = ClickableNativeText(
        nativeText = "{*}Choose a pickup time up to 30 days in advance.{*}Enjoy extra driver wait time - there’s no rush.{*}Cancel at no charge up to 15 minutes before pickup.".toNativeText(),
        onLinkClick = { }
    ),
    footerText = ClickableNativeText(
        nativeText = "By tapping “Start” you confirm that you have consent from the passenger to use their personal data. Subject to Acme’s Privacy and Service Policy *{**here** ||https://www.acme.example/il/legal}*".toNativeText(),
        onLinkClick = { }
    ),
    positiveCta = CtaButtonState(CtaButtonType.Primary.toMutableState(), "Reserve a ride now".toNativeText().toMutableState()),
    negativeCta = null,
    dismissButton = CircleActionButtonHolder(mutableStateOf(CircleActionButton.Close()))
)


/**
 * Sample drawer state used by the preview. Its texts carry bold markup, and it sets both CTAs, so
 * Footer draws two buttons, the second 12dp lower.
 */
val mockClassPromotionStandardDrawerState = DrawerContent.StandardDrawer(
    imageUrl = "",
    title = "Introducing Minibus".toNativeText(),
    bodyText = ClickableNativeText(
        nativeText = "NEW! As a **business account** user you can now book your Minibus perfect for you team".toNativeText(),
        onLinkClick = { }
    ),
    footerText = ClickableNativeText(
        nativeText = "By tapping “Start” you confirm that you have consent from the **passenger** to use their personal data. Subject to Acme’s Privacy and **Service Policy** *{here ||https://www.acme.example/il/legal}*".toNativeText(),
        onLinkClick = { }
    ),
    positiveCta = CtaButtonState(CtaButtonType.Primary.toMutableState(), "Reserve a ride now".toNativeText().toMutableState()),
    negativeCta = CtaButtonState(CtaButtonType.SecondaryOutline.toMutableState(), "Back".toNativeText().toMutableState())
)

@Composable
fun PromotionalPopupDialog(state: DrawerContent) {
    // Picks the layout from the runtime type of state; only FullScreen and StandardDrawer have a
    // branch.
    when (state) {
        is DrawerContent.FullScreen -> FullScreen(state)
        is DrawerContent.StandardDrawer -> StandardDrawer(state)
    }
}

/**
 * Box children draw in order, so the header sits at the back. The scrolling body slides over it,
 * and the dismiss button and bottom-aligned footer stay on top without scrolling.
 */
@Composable
private fun FullScreen(context: DrawerContent.FullScreen) {
    // The header box and the body's leading spacer share this height, so at scroll 0 the sheet's
    // top edge meets the header's bottom edge.
    val headerHeight = 300.dp
    // Hoisted here so the header and body see the same value; reading scrollState.value below
    // recomposes this layout on every scroll change.
    val scrollState = rememberScrollState()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        FullScreenHeader(context, headerHeight, scrollValue = scrollState.value)
        FullScreenBody(context, scrollState, headerHeight)

        // Top padding adds the status bar height plus 6dp so the button sits below the status bar.
        CircleActionButton(
            state = context.dismissButton,
            modifier = Modifier
                .padding(top = getTopStatusBarHeight() + 6.dp)
                .padding(horizontal = 8.dp)
        )

        // The layer2 background hides body content that scrolls under the pinned footer.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .background(color = AppTheme.colors.layer2)
        ) {
            Footer(context)
        }
    }
}

@Composable
private fun FullScreenBody(
    context: DrawerContent.FullScreen,
    scrollState: ScrollState,
    headerHeight: Dp
) {
    val ctx = LocalContext.current
    // Converted only to choose between bullets and plain text; when bodyText is absent this is
    // null and no body is drawn.
    val body = context.bodyText?.nativeText?.toCharSequence(ctx)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
    ) {
        // Reserves the header's height inside the scroll, so the header is fully visible until the
        // user scrolls the rounded sheet up over it.
        Spacer(modifier = Modifier.height(headerHeight))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                )
                .background(color = AppTheme.colors.layer2)
                .padding(horizontal = 20.dp)
                .padding(top = 36.dp, bottom = 100.dp)
        ) {
            // The title is optional, and the 16dp gap below it is added only when a title exists.
            context.title?.let { title ->
                Text(
                    text = title.toCharSequence(ctx),
                    color = AppTheme.colors.textInverse,
                    style = AppTheme.typography.h2
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            when {
                body == null -> {}
                // Body text split by "{*}" is shown as a bullet list
                body.contains("{*}") -> {
                    // Each bullet gets its own ClickableNativeText sharing the original
                    // onLinkClick, so any link markup is parsed per bullet line by
                    // getAnnotatedParams.
                    val clickable = context.bodyText
                    // Text before the first marker gives an empty piece, which the blank filter
                    // drops. For example, "{*}A{*}B" yields two bullets, A and B.
                    body
                        .split("{*}")
                        .filter { it.isNotBlank() }
                        .map { it.trim() }
                        .forEach { line ->
                            BulletItem(
                                kr = ClickableNativeText(
                                    nativeText = line.toNativeText(),
                                    onLinkClick = clickable.onLinkClick
                                )
                            )
                        }
                }

                else -> BodyText(kr = context.bodyText, textAlign = TextAlign.Start)
            }
        }
    }
}

/**
 * graphicsLayer changes only drawing, not layout, so the header keeps its 300dp slot while it
 * moves and fades.
 */
@Composable
private fun FullScreenHeader(
    context: DrawerContent.FullScreen,
    headerHeight: Dp,
    scrollValue: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(headerHeight)
            .graphicsLayer {
                // Scroll is in pixels; shifting up by half the scroll moves the header at half the
                // sheet's speed.
                translationY = -scrollValue / 2f
                // Example: if the header is 900px tall at 3x density, a 450px scroll gives 1 -
                // 450/900/1.5 ≈ 0.67. Alpha reaches 0 at a scroll of 1.5 header heights, 1350px.
                alpha = 1 - scrollValue / headerHeight.toPx() / 1.5f
            }
            .background(color = AppTheme.colors.shadow),
        contentAlignment = Alignment.TopStart
    ) {
        // Crop fills the whole header box; the shadow background shows wherever the image draws
        // nothing.
        Image(
            painter = rememberAsyncImagePainter(
                model = context.imageUrl,
                imageLoader = ImageLoaderHolder2.getImageLoader(LocalContext.current)
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * The column wraps its height, and the body takes the weight. If the drawer is height-limited, the
 * body shrinks and scrolls while the image and footer keep their size.
 */
@Composable
private fun StandardDrawer(context: DrawerContent.StandardDrawer) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .background(color = AppTheme.colors.layer2)
            .padding(bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StandardHeader(context)
        // fill = false lets the body stay at its natural height when it is short instead of
        // stretching to the leftover space.
        StandardBody(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()), context)
        Spacer(modifier = Modifier.height(24.dp))
        Footer(context)
    }
}

@Composable
private fun StandardBody(modifier: Modifier, context: DrawerContent.StandardDrawer) {
    // Android Context for turning the title's NativeText into a CharSequence.
    val context1 = LocalContext.current
    Column(
        modifier = modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        context.title?.let {
            Text(
                text = it.toCharSequence(context1),
                color = AppTheme.colors.textInverse,
                style = AppTheme.typography.h2,
                textAlign = TextAlign.Center
            )
        }
        context.bodyText?.let {
            BodyText(
                kr = it,
                modifier = Modifier.padding(top = 12.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
private fun StandardHeader(context: DrawerContent.StandardDrawer) {
    // No image is drawn when imageUrl is null. The clip comes after the padding, so the corners
    // are rounded on the image itself.
    context.imageUrl?.let {
        Image(
            painter = rememberAsyncImagePainter(
                model = context.imageUrl,
                imageLoader = ImageLoaderHolder2.getImageLoader(LocalContext.current)
            ),
            contentDescription = null,
            modifier = Modifier
                .height(150.dp)
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.FillHeight
        )
    }
}

@Composable
private fun BulletItem(kr: ClickableNativeText) {
    // Top alignment keeps the dot beside the first line when the text wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The bullet uses the same color and body2 style as the text beside it.
        Text(
            text = "\u2022",
            modifier = Modifier.padding(end = 12.dp),
            color = AppTheme.colors.textInverse,
            style = AppTheme.typography.body2
        )
        BodyText(kr = kr, textAlign = TextAlign.Start)
    }
}

/**
 * Draws one ClickableNativeText in body2 with the single link range produced by
 * getAnnotatedParams.
 */
@Composable
private fun BodyText(
    kr: ClickableNativeText,
    modifier: Modifier = Modifier,
    textAlign: TextAlign
) {
    val typoGraphy = AppTheme.typography
    val typoGraphyStyle = typoGraphy.body2
    // Builds the annotated text and its click handler.
    val linkParams = getAnnotatedParams(kr, typoGraphyStyle)

    // Only font size and family are taken from body2; color and alignment come from here.
    ClickableText(
        text = linkParams.text,
        modifier = modifier,
        style = TextStyle(
            color = AppTheme.colors.textInverse,
            fontSize = typoGraphyStyle.fontSize,
            fontFamily = typoGraphyStyle.fontFamily,
            textAlign = textAlign

        ),
        onClick = { offset ->
            linkParams.text.getStringAnnotations(
                linkParams.clickableTextParams.tag, offset, offset
            ).firstOrNull()?.let { linkParams.clickableTextParams.click() }
        }
    )
}

/**
 * Shared by both layouts: optional centred caption text with one link, then the positive and
 * negative CTA buttons in that order.
 */
@Composable
private fun Footer(context: DrawerContent, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        context.footerText?.let {
            val typoGraphy = AppTheme.typography
            val style = typoGraphy.caption1
            // Uses the same link parsing as BodyText, but with caption1 sizing and the secondary
            // text color.
            val link = getAnnotatedParams(it, style)
            ClickableText(
                text = link.text,
                style = TextStyle(
                    color = AppTheme.colors.textSecondary,
                    fontSize = style.fontSize,
                    fontFamily = style.fontFamily,
                    textAlign = TextAlign.Center
                ),
                onClick = { offset ->
                    link.text.getStringAnnotations(link.clickableTextParams.tag, offset, offset)
                        .firstOrNull()?.let { link.clickableTextParams.click() }
                }
            )
            // The 12dp gap before the buttons appears only when footer text exists.
            Spacer(Modifier.height(12.dp))
        }
        context.positiveCta?.let { CtaBtn(state = it) }
        // The negative button gets 12dp top padding to separate it from the positive one.
        context.negativeCta?.let { CtaBtn(state = it, modifier = Modifier.padding(top = 12.dp)) }
    }
}

/**
 * Composable because it reads LocalContext and theme colors. It strips the link parameters and
 * bold markers from the text, then maps the link's indexes into the stripped text.
 */
@Composable
private fun getAnnotatedParams(
    kr: ClickableNativeText,
    style: TextStyle
): AnnotatedClickableTextParams {
    val ctx = LocalContext.current
    var annotated: AnnotatedString
    // Text with the link parameters removed; bold parsing runs on this string.
    val fullString = kr.nativeText.toCharSequence(ctx).getFullStringWithoutLinkParams()
    // Parsed from the original CharSequence, so its indexes refer to positions before bold markers
    // are removed.
    val extractedData = kr.nativeText.toCharSequence(ctx).extractLinkIndexes()
    val boldResult = fullString.parseBoldSpans()

    // Link indexes are shifted by the bold markers removed before them
    val styledStart =
        (extractedData.startIndex - fullString.boldCharsRemovedBefore(extractedData.startIndex))
    val styledEnd = (extractedData.endIndex - fullString.boldCharsRemovedBefore(extractedData.endIndex))

    val textLen = boldResult.text.length
    // Clamps the link range to the visible text, with the end never below the start. Example:
    // length 40 and styledStart 45 give start 40 and end 40, an empty range, so no link style or
    // annotation is added.
    val safeStart = styledStart.coerceIn(0, textLen)
    val safeEnd = styledEnd.coerceIn(safeStart, textLen)

    annotated = buildAnnotatedString {
        append(boldResult.text)

        // With an empty range, no character carries the tag, so the click handler below can never
        // be reached.
        if (safeStart < safeEnd) {
            // A bold link gets Bold weight and no font family, inheriting the family of the
            // caller's TextStyle; a non-bold link uses the style's family.
            addStyle(
                style = SpanStyle(
                    color = AppTheme.colors.textHyperlinkNonActive,
                    fontSize = style.fontSize,
                    fontWeight = if (extractedData.isBold) FontWeight.Bold else null,
                    fontFamily = if (extractedData.isBold) null else style.fontFamily
                ),
                start = safeStart,
                end = safeEnd
            )
            // The tag must equal the one returned in ClickableTextParams, since BodyText and
            // Footer look annotations up by it.
            addStringAnnotation(
                tag = "CLASS_PROMOTION_TERMS_CLICK_TAG",
                annotation = "CLASS_PROMOTION_TERMS_CLICK",
                start = safeStart,
                end = safeEnd
            )
        }

        // Inclusive-end view of the link range. Example: link 10 until 15 has last 14, so a bold
        // span 12..20 overlaps and loses bold even on 15..20.
        val clickRange = safeStart until safeEnd
        // Bold spans overlapping the link or outside the text are skipped
        boldResult.spans.forEach { span ->
            if (safeStart < safeEnd && span.first <= clickRange.last && clickRange.first <= span.last)
            else if (span.first < 0 || span.last + 1 > textLen) else
                addStyle(
                    SpanStyle(fontWeight = FontWeight.Bold),
                    start = span.first,
                    end = span.last + 1
                )
        }
    }

    // The analytics call runs before onLinkClick, and every link in this popup logs the same
    // event.
    val click = fun() {
        AnalyticsEventTracker.getInstance().trackWelcomePopupTermsClicked()
        kr.onLinkClick(extractedData.linkUrl)
    }

    // The start and end returned are the clamped values actually annotated in the text.
    return AnnotatedClickableTextParams(
        text = annotated,
        clickableTextParams = ClickableTextParams(
            tag = "CLASS_PROMOTION_TERMS_CLICK_TAG",
            start = safeStart,
            end = safeEnd,
            click = click
        )
    )
}

@Preview
@Composable
private fun PromotionalPopupFullScreenPreview() {
    // Wraps the preview in the preview theme so AppTheme colors and typography resolve.
    GettThemePreview {
        PromotionalPopupDialog(state = mockClassPromotionFullScreenState)
    }
}

@Preview
@Composable
private fun PromotionalPopupStandardPreview() {
    // Shows the drawer layout with both CTAs and bold markup.
    GettThemePreview {
        PromotionalPopupDialog(state = mockClassPromotionStandardDrawerState)
    }
}
