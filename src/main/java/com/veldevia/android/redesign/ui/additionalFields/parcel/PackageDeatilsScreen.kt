
/*
 * Renders a package-details form: a title, a subtitle, an optional note, one text-field row per
 * entry in the state's list, an optional add-package button, and a call-to-action button pinned to
 * the bottom. PackageDetailsScreen hands the state and an optional view model to
 * ComposeActivityWithViewModel, then stacks the scrolling content and the CTA in one Box. All
 * content is read from the mutable state holders in PackageDetailsState, so changing them
 * recomposes the screen. The add button records its vertical position on each layout, and setting
 * scrollToLastItem to true makes a launched effect scroll to that position and then clear the
 * flag.
 */
package com.veldevia.android.redesign.ui.additionalFields.parcel

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AddPackageButtonState
import unnamed.AppTheme
import unnamed.ErrorMessageState
import unnamed.PackageDetailsState
import unnamed.TextFieldActionButtonState
import unnamed.TextFieldRowWithActionButtonState

/**
 * Draws a 52dp row with rounded corners, a plus icon and a label. The click handler reads
 * state.onClick.value only when a click happens, so a lambda swapped into that state takes effect
 * without rebuilding the modifier.
 */
@Composable
internal fun AddPackageButton(modifier: Modifier = Modifier, state: AddPackageButtonState) {
    // Needed to turn buttonText into a CharSequence through toCharSequence.
    val context = LocalContext.current
    val shape = RoundedCornerShape(12.dp)
    // Because clip comes before background, the surface fill is rounded to the same 12dp shape
    // that the 1.2dp border outlines afterwards; the click is always enabled.
    Row(modifier = modifier
        .clip(shape = shape)
        .background(AppTheme.colors.surface)
        .height(52.dp)
        .border(BorderStroke(1.2.dp, AppTheme.colors.border), RoundedCornerShape(12.dp))
        .gettClick(enabled = true, onClick = {
            state.onClick.value.invoke()
        }),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_operation_plus),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterVertically)
        )

        // The label is centred vertically and sits 12dp after the icon, which itself is inset 16dp
        // from the start edge.
        Text(
            text = state.buttonText.value.toCharSequence(context),
            modifier = Modifier
                .padding(start = 12.dp)
                .align(Alignment.CenterVertically),
            style = AppTheme.typography.body,
            color = AppTheme.colors.textPrimary
        )
    }
}

/**
 * The optional model goes to ComposeActivityWithViewModel together with the state, and the three
 * lambda parameters it supplies are ignored here.
 */
@Composable
fun PackageDetailsScreen(state: PackageDetailsState, model: BaseViewModel<*>? = null) {
    ComposeActivityWithViewModel(model, state) { _, _, _ ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            PackageDetailsScreenInternal(state)
            // Background is applied before imePadding, so the bottom-bar colour also fills the
            // keyboard inset while the button itself is pushed above the keyboard, with a further
            // 16dp padding inside.
            CtaBtn(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
                    .background(AppTheme.colors.bottomBar)
                    .imePadding()
                    .padding(16.dp),
                state.ctaOnClick
            )
        }
    }
}

@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun PackageDetailsScreenInternal(state: PackageDetailsState) {
    val context = LocalContext.current
    // One scroll state is shared by verticalScroll below and by the LaunchedEffect, so it is
    // remembered at this level rather than inside the column.
    val scrollState = rememberScrollState()
    // Holds a y value in pixels and starts at 0, so a scroll requested before the button has ever
    // been laid out animates to the top.
    var lastItemPosition by remember { mutableFloatStateOf(0f) }

    // imePadding comes before verticalScroll, so the viewport shrinks above the keyboard;
    // background and padding come after it and so apply to the scrolled content.
    Column(modifier = Modifier
        .imePadding()
        .verticalScroll(scrollState)
        .background(AppTheme.colors.surface)
        .padding(vertical = 16.dp)
    ) {
        // TextDirection.Content makes the direction follow the characters of the text, so
        // right-to-left titles are laid out from the right.
        Text(
            text = state.title.value.toCharSequence(context),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp
            ), style = AppTheme.typography.title.copy(textDirection = TextDirection.Content),
            color = AppTheme.colors.textPrimary
        )

        Text(
            text = state.subtitle.value.toCharSequence(context),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            style = AppTheme.typography.body.copy(textDirection = TextDirection.Content),
            color = AppTheme.colors.textPrimary
        )

        // The note Text is composed only when isNotNullOrEmpty holds, so a missing note also
        // removes its 12dp top padding; the 32dp spacer below appears in both cases.
        val note = state.note.value.toCharSequence(context)
        if (note.isNotNullOrEmpty()) {
            Text(
                text = note,
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                style = AppTheme.typography.note,
                color = AppTheme.colors.textSecondary
            )
        }

        Spacer(modifier = Modifier.height(32.dp))

        // Each entry gets its own Column, wrapped in TitleRowState.RowWithActionButton with a
        // no-op third argument and followed by an 8dp gap; an empty list shows no rows.
        state.textFields.value.forEach {
            Column(
                modifier = Modifier
            ) {
                val textFieldModifier = Modifier.padding(horizontal = 16.dp)
                GettTextField(TitleRowState.RowWithActionButton(it), textFieldModifier, {})

                Spacer(modifier = Modifier.height(8.dp))
            }
        }

        // The button appears only when the nested shouldShowButton flag is true.
        // onGloballyPositioned is the outermost modifier, so it measures the whole element. The
        // 16dp padding is then taken from inside the 91% width: a 400px column gives a 364px
        // element, and the button gets 364px minus 32dp.
        if (state.addPackageButton.value.shouldShowButton.value) {
            // Remember the button's vertical position so the screen can scroll to it
            val packageButtonModifier = Modifier
                .onGloballyPositioned {
                    // Runs after every layout pass and stores a y in pixels relative to the
                    // scrolling content. While the button is hidden, the value from its last
                    // layout is kept.
                    lastItemPosition = it.positionInParent().y
                }
                .fillMaxWidth(fraction = 0.91f)
                .padding(horizontal = 16.dp)

            AddPackageButton(packageButtonModifier, state.addPackageButton.value)
        }
    }

    // The effect is keyed on the flag, so it restarts on every change. It only scrolls when the
    // value is true, and it truncates the stored y (123.7 becomes 123). The flag is reset to false
    // only after animateScrollTo returns, and that reset restarts the effect harmlessly; it lets
    // the next true trigger a new scroll. If the effect is cancelled mid-animation, the reset is
    // skipped.
    LaunchedEffect(key1 = state.scrollToLastItem.value) {
        if (state.scrollToLastItem.value) {
            scrollState.animateScrollTo(lastItemPosition.toInt())
            state.scrollToLastItem.value = false
        }
    }
}

/**
 * Builds a sample state with a note, a button label and two identical rows whose action buttons
 * show the invalid icon. Fields that are not passed keep the defaults of their state classes.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun ParcelDetailsScreenPreview() {
    val state = PackageDetailsState(
        title = mutableStateOf("Package Details".toNativeText()),
        subtitle = mutableStateOf("Add details about your package(s) at this location.".toNativeText()),
        note = mutableStateOf("Up to 5kg for all packages and one location".toNativeText()),
        addPackageButton = mutableStateOf(
            AddPackageButtonState(
                buttonText = mutableStateOf("Add a Package".toNativeText())
            )
        ),
        textFields = mutableStateOf(
            listOf(
                TextFieldRowWithActionButtonState(
                    textFieldWithTitleAndErrorState = mutableStateOf(
                        unnamed.TextFieldState(
                            label = mutableStateOf(
                                "Package details".toNativeText()
                            ),
                            field = mutableStateOf(
                                TextFieldState(
                                    keyboardType = mutableStateOf(KeyboardType.Text),
                                    autoFill = mutableStateOf(null)
                                )
                            ),
                            validationMessage = mutableStateOf(
                                ErrorMessageState(
                                    isVisible = mutableStateOf(false)
                                )
                            )
                        )
                    ), actionButtonState = mutableStateOf(
                        TextFieldActionButtonState(
                            actionButtonIcon = mutableIntStateOf(
                                R.drawable.ic_operation_invalid
                            ), shouldShowActionButton = mutableStateOf(true)
                        )
                    )
                ), TextFieldRowWithActionButtonState(
                    textFieldWithTitleAndErrorState = mutableStateOf(
                        unnamed.TextFieldState(
                            label = mutableStateOf(
                                "Package details".toNativeText()
                            ),
                            field = mutableStateOf(
                                TextFieldState(
                                    keyboardType = mutableStateOf(KeyboardType.Text),
                                    autoFill = mutableStateOf(null)
                                )
                            ),
                            validationMessage = mutableStateOf(
                                ErrorMessageState(
                                    isVisible = mutableStateOf(false)
                                )
                            )
                        )
                    ), actionButtonState = mutableStateOf(
                        TextFieldActionButtonState(
                            actionButtonIcon = mutableIntStateOf(
                                R.drawable.ic_operation_invalid
                            ), shouldShowActionButton = mutableStateOf(true)
                        )
                    )
                )
            )
        )
    )

    // Renders the full screen without a view model inside GettThemePreview.
    GettThemePreview {
        PackageDetailsScreen(state)
    }
}
