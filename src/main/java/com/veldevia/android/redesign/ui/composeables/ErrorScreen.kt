/*
 * Renders an error panel from an ErrorScreenState and picks one of two layouts from the state's
 * isNewDesign flag. ErrorScreen reports a height to the caller when visibility changes, then hands
 * off to NewErrorScreen or OldErrorScreen. Both draw nothing when the state is hidden or when the
 * slide-driven alpha from calculateSearchAlpha is zero. The new layout puts a text field built by
 * createErrorTextField above a rounded card holding the titles and an optional primary button. The
 * old layout centers an image and titles above bottom-aligned call-to-action buttons, and every
 * read goes through the state's observable values so changes recompose the panel.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ErrorScreenState

/**
 * Entry point; onHeightChange is optional, and when it is null no height is reported at all.
 */
@Composable
fun ErrorScreen(
    state: ErrorScreenState,
    onHeightChange: ((Float) -> Unit)? = null
) {
    // Read here because composition locals are only reachable from composable scope, and the
    // LaunchedEffect block below is a suspend lambda, not a composable.
    val resources = LocalResources.current

    // Keyed on the visibility value, so the effect runs on first composition and again only when
    // visibility flips. The caller gets the dimension in pixels (getDimension returns px) when
    // shown, and 0f when hidden.
    LaunchedEffect(state.isVisible.value) {
        if (state.isVisible.value) {
            onHeightChange?.invoke(resources.getDimension(R.dimen.confirm_order_error_height))
        } else {
            onHeightChange?.invoke(0f)
        }
    }

    // Evaluated on every recomposition, so flipping isNewDesign swaps layouts while keeping the
    // same state object.
    if (state.isNewDesign.value) {
        NewErrorScreen(state)
    } else {
        OldErrorScreen(state)
    }
}

@Composable
private fun NewErrorScreen(
    state: ErrorScreenState,
) {
    // Returns before reading anything else, so a hidden state costs no layout work.
    if (!state.isVisible.value) return

    val context = LocalContext.current
    // The state's screen height goes through pxToDp and is used here as a minimum height, so the
    // column can grow past it.
    val screenHeightDp = pxToDp(px = state.screenHeight.value).dp
    // Rebuilt on each composition of this function, so the field always mirrors the current
    // secondary button.
    val errorTextField = createErrorTextField(state)
    val alpha = calculateSearchAlpha(state)

    // Alpha is zero once the slide reaches half-way. Skipping the layout avoids an invisible panel
    // that would still take space and touches.
    if (alpha == 0f) return

    Column(
        modifier = Modifier
            .background(color = AppTheme.colors.background)
            .heightIn(min = screenHeightDp)
            .alpha(alpha)
            .fillMaxWidth()
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GettTextViewAndField(
            tag = "Pickup on Error",
            state = errorTextField
        )

        // Modifier order matters here. The first padding is an outer 16dp margin, then background
        // and clip give the 12dp rounded card, and the last padding is the 20dp inner spacing.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .background(
                    color = AppTheme.colors.surface,
                    shape = RoundedCornerShape(12.dp)
                )
                .clip(shape = RoundedCornerShape(12.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null topTitle gives an empty Text that still takes space, whereas the old layout
            // omits the Text entirely.
            Text(
                text = state.topTitle.value?.text?.toCharSequence(context) ?: "",
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.title
            )

            Text(
                modifier = Modifier.padding(
                    top = 8.dp,
                ),
                text = state.middleTitle.value?.text?.toCharSequence(context) ?: "",
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.body
            )

            // Shown only when a primary button exists. The click target sits before the inner
            // padding, so the padded area is clickable too. callback.value is read at click time,
            // so a replaced callback takes effect without recomposition.
            state.primaryButton.value?.let { button ->
                Text(
                    modifier = Modifier
                        .padding(
                            top = 16.dp
                        )
                        .background(
                            color = AppTheme.colors.buttonBackground,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .clip(shape = RoundedCornerShape(10.dp))
                        .gettClick { button.callback.value.invoke() }
                        .padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 8.dp
                        ),
                    text = button.text.value.toCharSequence(context),
                    color = AppTheme.colors.buttonText,
                    textAlign = TextAlign.Start,
                    style = AppTheme.typography.button
                )
            }
        }
    }
}

@Composable
private fun OldErrorScreen(
    state: ErrorScreenState
) {
    if (!state.isVisible.value) return

    // Both counters hold pixel heights, start at 0 and survive recomposition through remember.
    val buttonsHeight = remember { mutableIntStateOf(0) }
    val contentHeight = remember { mutableIntStateOf(0) }
    val screenHeightDp = pxToDp(px = state.screenHeight.value).dp
    val context = LocalContext.current
    val alpha = calculateSearchAlpha(state)

    if (alpha == 0f) return

    // Unlike the new layout, the height is fixed to the screen height, and both inner columns are
    // placed inside it.
    Box(
        modifier = Modifier
            .background(color = AppTheme.colors.background)
            .height(screenHeightDp)
            .alpha(alpha)
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // Button column pinned to the bottom. onSizeChanged stores its measured height, which is 0
        // on the first frame and then triggers a recomposition with the real value.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .background(color = AppTheme.colors.background)
                .fillMaxWidth()
                .wrapContentHeight()
                .onSizeChanged { contentHeight.intValue = it.height },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The secondary button comes first, and the primary one sits below it with a 16dp gap.
            state.secondaryButton.value?.let { button ->
                CtaBtn(modifier = Modifier.padding(0.dp), state = button)
            }
            state.primaryButton.value?.let { button ->
                CtaBtn(modifier = Modifier.padding(top = 16.dp), state = button)
            }
        }
        // Fills the box, and its bottom padding equals the measured button column height. Its
        // content is therefore centered in the space above the buttons rather than overlapping
        // them.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(top = pxToDp(px = buttonsHeight.intValue).dp, bottom = pxToDp(px = contentHeight.intValue).dp)
                .fillMaxSize()
                .background(color = AppTheme.colors.background),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Height is always fixed. Width is fixed only when imageWidth is given, and otherwise
            // wraps the painter's intrinsic width.
            state.topImage.value?.let{ imageState ->
                Image(
                    painter = painterResource(imageState.imageRes),
                    contentDescription = null,
                    modifier = if (imageState.imageWidth != null) {
                        Modifier
                            .height(imageState.imageHeight)
                            .width(imageState.imageWidth)
                    } else {
                        Modifier
                            .height(imageState.imageHeight)
                            .wrapContentWidth()
                    }
                )
            }
            // A null maxLines means unlimited lines, and isErrorState switches to the larger
            // headline style.
            state.topTitle.value?.let {
                Text(
                    text = it.text.toCharSequence(context),
                    modifier = Modifier.padding(top = 10.dp),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = it.maxLines ?: Int.MAX_VALUE,
                    style = if (it.isErrorState) AppTheme.typography.headline else AppTheme.typography.body
                )
            }
            state.middleTitle.value?.let {
                Text(
                    text = it.text.toCharSequence(context),
                    modifier = Modifier.padding(top = 10.dp),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    maxLines = it.maxLines ?: Int.MAX_VALUE,
                    style = if (it.isErrorState) AppTheme.typography.headline else AppTheme.typography.body
                )
            }

        }
    }
}

// Fully visible when not slid, fades out while sliding and is hidden from half-way on.
private fun calculateSearchAlpha(
    state: ErrorScreenState
): Float {
    // Worked cases: 0 gives 1, and 0.5 or 0.7 gives 0. A value of 0.2 reaches the else branch,
    // which calls getOffsetForPreSetSlideBehavior(0.5f, 0.8f).
    val slideValue = state.slideValue.value
    return when {
        slideValue == 0f -> 1f
        slideValue >= 0.5f -> 0f
        else -> getOffsetForPreSetSlideBehavior(0.5f, 1f - slideValue)
    }
}

/**
 * The field uses the Pickup navigation icon with 16dp side padding and 4dp bottom padding.
 */
private fun createErrorTextField(state: ErrorScreenState): TextViewAndFieldState {
    // In this design the secondary button is not drawn. Its text becomes the field's text and hint,
    // which are empty when there is no secondary button.
    val textFieldNativeText = state.secondaryButton.value?.text?.value ?: NativeText.empty()

    // onClickAsText re-reads secondaryButton when clicked and uses safe calls, so a click does
    // nothing once the button has been removed from the state.
    return TextViewAndFieldState(
        textViewText = mutableStateOf(textFieldNativeText),
        hint = mutableStateOf(textFieldNativeText),
        iconRes = mutableStateOf(NavigationIcon.Pickup),
        padding = mutableStateOf(PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp)),
        onClickAsText = mutableStateOf(value = { state.secondaryButton.value?.callback?.value?.invoke() }),
    )
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewErrorScreen1() {
    GettThemePreview {
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewErrorScreen2() {
    GettThemePreview {
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewErrorScreen3() {
    GettThemePreview {
    }
}
