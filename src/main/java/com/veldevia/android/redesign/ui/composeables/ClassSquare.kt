/*
 * Draws a clickable square with an image, a title and a subtitle, styled by the StateStyle held in
 * ClassSquareViewState (Open, Close or Disabled). ClassSquare reads that style during composition,
 * builds animated shadow blur and alpha states, and shows either an inflated shimmer layout while
 * loading or a shadowed background with ClassSquareContent on top. A click first writes the next
 * style from getNewClassSquareState and then reports an event chosen from the style read before
 * the click. The three animation helpers tween toward the style's values, except for Disabled,
 * which takes them at once.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.ClassShimmerLayoutBinding
import com.veldevia.android.redesign.ui.composeables.StateStyle.Close as CloseStyle
import com.veldevia.android.redesign.ui.composeables.StateStyle.Disabled as DisabledStyle
import com.veldevia.android.redesign.ui.composeables.StateStyle.Open as OpenStyle
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ImageBoxState

/**
 * Duration in milliseconds for every tween below, so style changes finish in 50 ms.
 */
private const val CLASS_SQUARE_ANIMATION_DURATION = 50

@Composable
fun ClassSquare(
    state: ClassSquareViewState,
    width: Dp = 120.dp,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    id: Int = 0,
    onClick: (event: SquareClickEvent) -> Unit = {},
    ) {
        // Both shadow states are created on every composition, including while loading, so their
        // remembered animation state persists when the shimmer is swapped for the content.
        val shadowBlurState = createClassSquareSelectedBackgroundShadowBlurAnimation(state.style.value)
        val shadowAlphaState = createClassSquareSelectedBackgroundShadowAlphaAnimation(state.style.value)

        val isClose = state.style.value is CloseStyle
        val isDisabled = state.style.value is DisabledStyle

        // Only OpenStyle gets the highlight background; Close and Disabled both fall back to
        // surfaceBackground.
        val backgroundColor =
            if (state.style.value == OpenStyle) AppTheme.colors.highlightBackground else AppTheme.colors.surfaceBackground

        val context = LocalContext.current

        // The padding comes before the height, so it adds to the size: a 100dp height resource
        // with 8dp vertical contentPadding gives a 116dp tall square.
        val mod = Modifier
            .background(AppTheme.colors.surfaceBackground)
            .padding(contentPadding)
            .height(height = dimensionResource(id = state.heightRes.value))
            .width(width = width)

        // isClose and isDisabled were read during composition, so the event sent reflects the
        // style before this click even though the style is updated first. For example, a
        // CloseStyle square becomes OpenStyle and still reports ClickedSelected.
        val onClickEvent =  {
            state.style.value = getNewClassSquareState(state.style.value)
            if(isClose) {
                //selected state click
                onClick.invoke(SquareClickEvent.ClickedSelected(id))
            } else if (isDisabled) {
                //disabled state click
                onClick.invoke(SquareClickEvent.ClickedDisabled(id))
            } else {
                //simple idle state click
                onClick.invoke(SquareClickEvent.Clicked(id))
            }
        }

        // One shape is shared by shadow, background and clip so all three follow the same 10dp
        // corners.
        val shape = RoundedCornerShape(10.dp)
        // Clicks stay enabled in every style, so a DisabledStyle square still gets clicks and
        // reports ClickedDisabled. No indication is passed, so pressing shows no ripple.
        Box(
            modifier = mod
                .gettClick(enabled = true, indication = null, onClick = onClickEvent)
                .background(AppTheme.colors.surfaceBackground)
                .padding(10.dp),
            contentAlignment = Alignment.Center) {
            // While loading, the view-binding shimmer fills the padded box in place of both the
            // shadow layer and the content.
            if(state.isLoading.value) {
                AndroidViewBinding(
                    factory = { inflater, parent, attachToParent ->
                        ClassShimmerLayoutBinding.inflate(inflater, parent, attachToParent)
                    },
                    modifier = Modifier
                        .fillMaxSize()
                )
            } else {
                // Background layer with the animated shadow; the content is drawn on top of it
                Box(modifier = Modifier
                    .fillMaxSize()
                    .alpha(shadowAlphaState.value)
                    .shadow(shape, context, true, shadowBlurState.value)
                    .background(backgroundColor, shape)
                    .clip(shape),
                    contentAlignment = Alignment.TopStart) {
                }
                ClassSquareContent(state = state)
            }
   }
}

@Composable
private fun ClassSquareContent(state: ClassSquareViewState) {
    // The image scale targets the style's iconAlpha value, so the image grows or shrinks as the
    // style changes.
    val imageScale = createClassSquareImageScaleAnimation(state.style.value)
    val isOpen = state.style.value is OpenStyle
    val isDisabled = state.style.value is DisabledStyle

    val image = state.imageUrl
    val placeHolder = state.imageBoxState.value.placeHolder
    val boxWidth = state.imageBoxState.value.boxWidth
    val boxHeight = state.imageBoxState.value.boxHeight
    // A zero-radius shape keeps the image corners square, and FillBounds stretches the image to
    // the box size without keeping its aspect ratio.
    val shape = RoundedCornerShape(0.dp)
    val imageBoxState = ImageBoxState(
        imageUrl = image,
        placeHolder = placeHolder,
        shape = shape,
        boxWidth = boxWidth,
        boxHeight = boxHeight,
        contentScale = ContentScale.FillBounds
    )
    // The real direction is computed here and restored inside the column below.
    val layoutDirection =if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr

    // The column is laid out left-to-right; its content gets the real layout direction back
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(2.dp, 4.dp, 2.dp, 4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Image and texts get the real direction back, so the texts inside lay out
            // right-to-left when isRTL() is true.
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                ImageBox(
                    state = imageBoxState,
                    modifier = Modifier.scale(imageScale.value)
                )

                val textStyle =
                    if (isOpen) AppTheme.typography.highlightLabel else AppTheme.typography.label
                // Only OpenStyle changes the title colour; Close and Disabled both use
                // secondaryText.
                val textColor =
                    if (isOpen) AppTheme.colors.highlightText else
                        if (isDisabled) AppTheme.colors.secondaryText else AppTheme.colors.secondaryText
                // The 4dp top padding separates the title from the image above it.
                MiddleEllipsisText(
                    text = state.title.value,
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 4.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                    color = textColor,
                    style = textStyle)

                // The subtitle keeps the label typography in every style; only its colour follows
                // the style.
                val secondaryTextStyle = AppTheme.typography.label
                val secondaryTextColor =
                    if (isOpen) AppTheme.colors.highlightText else
                        if (isDisabled) AppTheme.colors.secondaryText else AppTheme.colors.secondaryText

                MiddleEllipsisText(
                    text = state.subtitle.value,
                    color = secondaryTextColor,
                    style = secondaryTextStyle)
            }
        }
    }
}

@Composable
@Preview
private fun PreviewClassSquare() {
    // Previews the square with a default ClassSquareViewState and ClassSquare's default width,
    // padding, id and click handler.
    GettThemePreview(false) {
        ClassSquare(
            state = ClassSquareViewState()
        )
    }
}

/**
 * For Disabled the value jumps straight to the target with no tween; for example, going from Open
 * to Disabled sets the scale to Disabled's iconAlpha on the next frame.
 */
@Composable
private fun createClassSquareImageScaleAnimation(style: StateStyle): State<Float> {
    return if (style is DisabledStyle) {
        rememberUpdatedState(style.iconAlpha)
    } else {
        animateFloatAsState(
            targetValue = style.iconAlpha,
            tween(CLASS_SQUARE_ANIMATION_DURATION),
            label = ""
        )
    }
}

/**
 * Same pattern as the image scale, applied to overlayAlpha, which drives the alpha of the shadowed
 * background layer.
 */
@Composable
private fun createClassSquareSelectedBackgroundShadowAlphaAnimation(style: StateStyle): State<Float> {
    return if (style is DisabledStyle) {
        rememberUpdatedState(style.overlayAlpha)
    } else {
        animateFloatAsState(
            targetValue = style.overlayAlpha,
            tween(CLASS_SQUARE_ANIMATION_DURATION),
            label = ""
        )
    }
}

/**
 * Same pattern in Dp, applied to elevation, which becomes the blur passed to the shadow modifier.
 */
@Composable
private fun createClassSquareSelectedBackgroundShadowBlurAnimation(style: StateStyle): State<Dp> {
    return if (style is DisabledStyle) {
        rememberUpdatedState(style.elevation)
    } else {
        animateDpAsState(
            targetValue = style.elevation,
            tween(CLASS_SQUARE_ANIMATION_DURATION),
            label = ""
        )
    }
}

/**
 * A click moves Close to Open and leaves Open and Disabled as they are, so a click never produces
 * CloseStyle. Because this when has no else branch, it compiles only if these three cases cover
 * every StateStyle.
 */
private fun getNewClassSquareState(currentState: StateStyle) = when(currentState) {
    is DisabledStyle -> DisabledStyle
    is OpenStyle -> OpenStyle
    is CloseStyle -> OpenStyle
}
