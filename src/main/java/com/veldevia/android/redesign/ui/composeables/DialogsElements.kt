/*
 * Building blocks for dialog and bottom-sheet content: text pieces, a padded container, a pair of
 * action buttons, selectable option rows and a link line. The text composables set the layout
 * direction from isRTL() before drawing, so their alignment follows that check rather than the
 * inherited direction. The buttons and option rows share one contract with their caller: on tap
 * they set hideBottomSheet to true inside a coroutine from rememberCoroutineScope, then call the
 * state's action callback at once. DialogCtaButtons also keeps a remembered flag that chooses
 * between a row and a column, and CtaBtn's trailing lambda can change it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.CompositionLocalProvider
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.extentions.isMediaLink
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.LinkOpenTarget
import com.veldevia.gettdesign.R
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.TextLink
import unnamed.DialogCtaButtonsState
import unnamed.ImageParams
import unnamed.ChooserOptionState

/**
 * Draws the title across the full width; when align is null, Text falls back to its default start
 * alignment, which resolves against the direction set here.
 */
@Composable
fun DialogTitle(modifier: Modifier = Modifier, title: NativeText, align: TextAlign? = null) {
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        Text(
            modifier = modifier
                .fillMaxWidth(),
            text = title.toCharSequence(LocalContext.current),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title,
            textAlign = align
        )

    }
}

/**
 * Draws the subtitle and, when the resolved text is a media link, makes it clickable; function
 * runs only in that link branch.
 */
@Composable
fun DialogSubTitle(modifier: Modifier = Modifier, subTitle: NativeText, align: TextAlign? = null, function: () -> Unit = {}) {
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        val context = LocalContext.current
        val charSequence = subTitle.toCharSequence(context)
        // The link check runs on the resolved text, so the same NativeText can take either branch
        // depending on the context's resources.
        if(charSequence.isMediaLink){
            val spannableLinkMedia = charSequence.extractSpannableLinkFromMedia()
            Text(
                modifier = modifier
                    .fillMaxWidth()
                    .clickable {
                        // The caller's callback runs before the browser is opened, so it still
                        // fires even if opening the link fails afterwards.
                        function.invoke()
                        spannableLinkMedia.openLink(context = context, openTarget = LinkOpenTarget.EXTERNAL_BROWSER)
                    },
                text = spannableLinkMedia.toAnnotatedString(),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body,
                textAlign = align
            )
        }else {
            // The plain branch resolves subTitle again instead of reusing charSequence; both give
            // the text that failed the link check.
            Text(
                modifier = modifier
                    .fillMaxWidth(),
                text = subTitle.toCharSequence(LocalContext.current),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body,
                textAlign = align
            )
        }
    }
}

/**
 * Shows a plain note string; the explicit 16.sp overrides whatever size the note style carries.
 */
@Composable
fun DialogNote(note : String)
{
    CompositionLocalProvider(LocalLayoutDirection provides if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = note,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.note,
            fontSize = 16.sp
        )

    }
}

/**
 * Container that hosts dialog content on the theme background.
 */
@Composable
fun DialogBox(modifier: Modifier = Modifier, paddingValues: PaddingValues, content: @Composable () -> Unit)
{
    // background comes before padding in the chain, so the colour also fills the padded margin
    // around the content.
    Box(
        modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.colors.background)
            .padding(paddingValues)
    ) {
        content.invoke()
    }
}

/**
 * Positive and negative dialog buttons, laid out side by side, or stacked vertically
 * when vertical ordering is requested.
 */
@Composable
fun DialogCtaButtons(
    modifier: Modifier = Modifier,
    state: DialogCtaButtonsState,
    hideBottomSheet: MutableState<Boolean>?,
) {
    val coroutineScope = rememberCoroutineScope()
    // The initial value comes from state.forceOrderVertically once; remember has no key, so a
    // later state with a different flag does not reset it, only the CtaBtn lambdas below change
    // it.
    val verticalOrdering = remember { mutableStateOf<Boolean>(state.forceOrderVertically) }
    val forceVertical = verticalOrdering.value

    // Resolved once per composition; the row layout tests these strings for emptiness, while the
    // column layout only tests the NativeText for null.
    val positiveText = state.positiveButton?.toCharSequence(LocalContext.current)
    val negativeText = state.negativeButton?.toCharSequence(LocalContext.current)

    // The column puts the positive button first, while the row puts the negative button at the
    // start and the positive one after it.
    if (forceVertical) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp)
        ) {
            state.positiveButton?.let {
                // Each callback launches the hide request and calls onDialogAction without waiting
                // for the coroutine, so the action may run before the sheet flag changes.
                CtaBtn(
                    modifier = Modifier,
                    state = CtaButtonState.build(
                        type = state.positiveButtonStyle,
                        text = it,
                        imageRes = state.positiveButtonIcon ?: ImageParams(),
                        callback = { coroutineScope.launch { hideBottomSheet?.value = true }; state.onDialogAction.invoke(true) }
                    )
                ) {
                    // Keeps the column only when a negative button exists; with
                    // forceOrderVertically true and no negative button, this sets false and the
                    // next composition draws the row with the positive button alone.
                    verticalOrdering.value = state.negativeButton != null
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
            // When the positive button is also shown, the 12dp spacer above and this 10dp spacer
            // add up to 22dp before the text-style negative action.
            state.negativeButton?.let {
                if (state.forceNegativeButtonAsText) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = it.toCharSequence(LocalContext.current),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { coroutineScope.launch { hideBottomSheet?.value = true };state.onDialogAction.invoke(false) },
                        color = AppTheme.colors.textAction,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.button
                    )
                } else {
                    // No trailing lambda is given here, so this button never changes the ordering
                    // flag.
                    CtaBtn(
                        modifier = Modifier,
                        state = CtaButtonState.build(
                            type = CtaButtonType.SecondaryOutline,
                            text = it,
                            callback = { coroutineScope.launch { hideBottomSheet?.value = true }; state.onDialogAction.invoke(false) }
                        )
                    )
                }
            }
        }
    } else {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A negative NativeText that resolves to an empty string is hidden here, although the
            // column layout would still show it.
            if (!negativeText.isNullOrEmpty()) {
                // Both row buttons use weight(1f), so with two buttons each gets half of the width
                // left after the 16dp spacer.
                CtaBtn(
                    modifier = Modifier.weight(1f),
                    state = CtaButtonState.build(
                        type = CtaButtonType.SecondaryOutline,
                        text = state.negativeButton ?: NativeText.EMPTY,
                        callback = { coroutineScope.launch { hideBottomSheet?.value = true };state.onDialogAction.invoke(false) },
                    )
                ) {
                    // Switches to the column only if the positive button is also shown; a lone
                    // button never forces stacking.
                    verticalOrdering.value = !positiveText.isNullOrEmpty()
                }
                if (!positiveText.isNullOrEmpty()) {
                    // The gap is added only between two buttons, so a lone negative button gets
                    // the whole row.
                    Spacer(modifier = Modifier.width(16.dp))
                }
            }

            if (!positiveText.isNullOrEmpty()) {
                CtaBtn(
                    modifier = Modifier.weight(1f),
                    state = CtaButtonState.build(
                        type = state.positiveButtonStyle,
                        text = state.positiveButton ?: NativeText.EMPTY,
                        callback = { coroutineScope.launch { hideBottomSheet?.value = true };state.onDialogAction.invoke(true) }
                    )
                ) {
                    // Mirrors the negative button: stacking is requested only when a negative
                    // button is present too.
                    verticalOrdering.value = !negativeText.isNullOrEmpty()
                }
            }
        }
    }
}

/**
 * One tappable option in a chooser list, with an optional leading icon and a check mark when
 * selected.
 */
@Composable
fun ChooserOption(
    modifier: Modifier = Modifier,
    state: ChooserOptionState,
    hideBottomSheet: MutableState<Boolean>?
) {
    val coroutineScope = rememberCoroutineScope()

    // clickable sits before the horizontal padding, so the tap area covers the full 51dp-high row
    // including its 10dp side insets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(51.dp)
            .clickable {
                coroutineScope.launch { hideBottomSheet?.value = true }
                state.onAction.invoke()
            }
            .padding(start = 10.dp, end = 10.dp)
            // The whole row is read as a single accessibility node.
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (state.icon != null) {
            // Leading icon is drawn only when the state carries a drawable resource.
            val painter = painterResource(state.icon!!)
            val iconColor = state.iconColor
            // IconNegative maps to iconNegative, Interactive to iconInteractive, any other value
            // to contentPrimary; a null iconColor gives no colour filter, so the drawable keeps
            // its own colours.
            val tint = iconColor?.let { iconColor ->
                when (iconColor) {
                    ChooserOptionIconColorState.IconNegative -> AppTheme.colors.iconNegative
                    ChooserOptionIconColorState.Interactive -> AppTheme.colors.iconInteractive
                    else -> AppTheme.colors.contentPrimary
                }
            }
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .align(alignment = Alignment.CenterVertically),
                colorFilter = tint?.let { ColorFilter.tint(it) }
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
        // The label uses textNegative only when textColor equals TextNegative; every other value,
        // null included, gives contentPrimary.
        Text(
            modifier = Modifier
                .wrapContentSize()
                .align(alignment = Alignment.CenterVertically),
            text = state.text.toCharSequence(LocalContext.current),
            color = if (state.textColor == ChooserOptionTextColorState.TextNegative) AppTheme.colors.textNegative else AppTheme.colors.contentPrimary,
            style = AppTheme.typography.body
        )
        // isSelected is read as State, so changing it recomposes the row; the weighted spacer
        // pushes the check mark to the row's end.
        if (state.isSelected.value) {
            Spacer(Modifier.weight(1f))
            val painter = painterResource(R.drawable.ic_operation_valid)
            val iconColor = state.iconColor
            // Unlike the leading icon, IconNegative is not matched here, so a negative option's
            // check mark gets contentPrimary.
            val tint = iconColor?.let { iconColor ->
                when (iconColor) {
                    ChooserOptionIconColorState.Interactive -> AppTheme.colors.iconInteractive
                    else -> AppTheme.colors.contentPrimary
                }
            }
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .align(alignment = Alignment.CenterVertically),
                colorFilter = tint?.let { ColorFilter.tint(it) }
            )
        }
    }
}

/**
 * Shows a tappable line in the theme link colour at a fixed 16.sp.
 */
@Composable
fun DialogLink(modifier: Modifier = Modifier, state: TextLink) {
    CompositionLocalProvider(LocalLayoutDirection provides if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr) {

        // The same resolved text is both shown and passed to onClick, so the handler receives the
        // displayed string rather than the NativeText.
        val textTitle = state.text.toCharSequence(LocalContext.current)

        Text(
            modifier = modifier
                .fillMaxWidth()
                .clickable {
                    state.onClick.invoke(textTitle)
                },
            text = textTitle,
            color = AppTheme.colors.textLink,
            style = AppTheme.typography.body,
            fontSize = 16.sp
        )

    }
}
