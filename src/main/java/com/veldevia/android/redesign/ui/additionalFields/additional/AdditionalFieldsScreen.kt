/*
 * Builds a Compose input screen with a title, an optional subtitle, a text field with an optional
 * character counter, and below it a suggestion list, an error row or nothing, plus a CTA button
 * pinned to the bottom. User actions go to the view model's subjects: typing writes currentText
 * and emits on freeTextSubject, tapping a row emits on userSelectionSubject, and tapping a row's
 * arrow emits on insertTextSubject. State comes back through the view model's state object: a null
 * uiMode shows a shimmer placeholder, and updateText is a one-shot command that fills the field
 * and is then cleared. Scrolling the list hides the software keyboard.
 */
package com.veldevia.android.redesign.ui.additionalFields.additional

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.LoadingShimmerEffect
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toMutableState

import com.veldevia.gettdesign.R

import unnamed.AppTheme
import unnamed.Logger

@Composable
private fun AdditionalFieldListItem(text: String,
                                    showArrow: Boolean,
                                    isReadOnly: Boolean,
                                    onClick: () -> Unit,
                                    onArrowClick: () -> Unit) {
    // Read-only rows get a bare Modifier, so no click handler is attached and taps on the row do
    // nothing.
    val clickableModifier = if (isReadOnly) {
        Modifier
    } else {
        Modifier.gettClick(enabled = true) { onClick() }
    }

    Column(modifier = Modifier
        .fillMaxWidth()
        .height(70.dp)
        .background(AppTheme.colors.background)
        .then(clickableModifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // weight(1f) gives the text row all of the fixed 70dp height that the divider below does
        // not use.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // The text takes the width left over beside the arrow and is cut to two lines with an
            // ellipsis. Its end padding is 16dp when showArrow is set, because the arrow then sits
            // at the end, and 32dp otherwise.
            Text(
                text = text,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 32.dp,
                        end = if (showArrow) {
                            16.dp
                        } else {
                            32.dp
                        })
            )

            // The arrow needs both showArrow and an editable row. It has its own clickable, so a
            // tap on the arrow calls onArrowClick and not the row's onClick.
            if (showArrow && !isReadOnly) {
                Image(modifier = Modifier
                    .padding(end = 20.dp)
                    .clickable { onArrowClick() },
                    painter = painterResource(R.drawable.ic_operation_arrow_autocomplete),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(AppTheme.colors.icon))
            }
        }

        // The divider is drawn only under interactive rows, so the single error row has none.
        if (!isReadOnly) {
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = AppTheme.colors.divider,
                thickness = 1.dp
            )
        }
    }
}

@Composable
private fun AdditionalFieldsList(uiMode: AdditionalFieldsScreenViewModel.UiMode,
                                 allowFreeText: Boolean,
                                 onItemClick: (String) -> Unit,
                                 onArrowClick: (String) -> Unit,
                                 onScrollStarted: () -> Unit) {
    // The list state is remembered in every uiMode. In Error and Empty it is not attached to any
    // list, so it never reports a scroll.
    val listState = rememberLazyListState()

    // snapshotFlow emits only when isScrollInProgress changes value. onScrollStarted therefore
    // fires once at the start of each scroll, not on every frame while scrolling.
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }
            .collect { isScrolling ->
                if (isScrolling) {
                    onScrollStarted()
                }
            }
    }

    when (uiMode) {
        is AdditionalFieldsScreenViewModel.UiMode.ShowList -> {
            val list = uiMode.list
            LazyColumn(modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background),
                state = listState) {
                // Each row passes its own string to both callbacks. allowFreeText decides whether
                // rows offer the arrow.
                items(list) { item ->
                    AdditionalFieldListItem(text = item,
                        showArrow = allowFreeText,
                        isReadOnly = false,
                        onClick = { onItemClick(item) },
                        onArrowClick = { onArrowClick(item) })
                }
            }
        }

        is AdditionalFieldsScreenViewModel.UiMode.Error -> {
            // Error mode shows the message as one read-only row with no arrow and no-op callbacks.
            AdditionalFieldListItem(text = uiMode.text,
                showArrow = false,
                isReadOnly = true,
                onClick = {},
                onArrowClick = {})
        }

        is AdditionalFieldsScreenViewModel.UiMode.Empty -> {

        }
    }
}

@Composable
internal fun AdditionalFieldsScreen(viewModel: AdditionalFieldsScreenViewModel,
                                    model: BaseViewModel<*>? = null) {
    // The three lambda parameters are ignored. The content reads everything from viewModel.state.
    ComposeActivityWithViewModel(model, viewModel.state) { _, _, _ ->
        Box(modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart) {

            // currentText is assigned before freeTextSubject emits, so a subscriber that reads
            // currentText during the emission already sees the new text.
            AdditionalFieldsScreenInternal(
                viewModel.state,
                onTextChanged = { text ->
                    Logger.log("entered text " + text)
                    viewModel.state.currentText.value = text
                    viewModel.freeTextSubject.onNext(text)
                },
                onItemClick = { click ->
                    viewModel.userSelectionSubject.onNext(click)
                },
                onArrowClick = { click ->
                    viewModel.insertTextSubject.onNext(click)
                })
            // The button is placed after the content in the Box, so it is drawn over the bottom of
            // the list. imePadding lifts it above the keyboard when the keyboard is open.
            CtaBtn(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
                .background(AppTheme.colors.ctaBackground)
                .imePadding()
                .padding(16.dp),
                state = viewModel.state.ctaButtonState)
        }
    }
}

@Composable
private fun ShimmerContent() {
    LoadingShimmerEffect { }
}

@Composable
private fun AdditionalFieldsScreenInternal(state: AdditionalFieldsScreenViewModel.AdditionalFieldsScreenState,
                                           onTextChanged: (String) -> Unit,
                                           onItemClick: (String) -> Unit,
                                           onArrowClick: (String) -> Unit) {
    val keyboardController = LocalSoftwareKeyboardController.current

    //Call onValueChanged only when initializing
    val initText = remember { state.currentText.value }

    // The state is built once with no keys. Its onValueChanged keeps the onTextChanged from the
    // first composition. The maxLength of 5 lasts only until the effect below applies
    // state.maxCharLength.
    val textFieldState = remember {
        TextFieldState(
            maxLength = mutableIntStateOf(5), //Default placeholder value
            onValueChanged = mutableStateOf({ text: String -> onTextChanged(text) }),
            isEditable = mutableStateOf(true),
            autoFill = mutableStateOf<ContentType?>(null)
        ).apply {
            if (initText.isNotEmpty()) {
                setText(initText)
            }
        }
    }

    // Keyed on the value, this runs on first composition and again on each change, so it replaces
    // the placeholder length of 5.
    LaunchedEffect(state.maxCharLength.value) {
        textFieldState.setMaxLength(state.maxCharLength.value)
    }

    // A null hint becomes an empty Simple text, which clears any earlier hint.
    LaunchedEffect(state.hintText.value) {
        textFieldState.hint.value = NativeText.Simple(state.hintText.value ?: "")
    }

    // The Unit key makes this run once per entry into composition. It sends restored text back
    // through onTextChanged so that currentText and freeTextSubject match what the field shows.
    LaunchedEffect(Unit) {
        if (initText.isNotEmpty()) {
            onTextChanged(initText)
        }
    }

    // Setting updateText to null changes the effect key, so the effect runs again. The let skips
    // null, so each pushed value is applied and sent through onTextChanged exactly once.
    LaunchedEffect(state.updateText.value) {
        state.updateText.value?.let {
            textFieldState.setText(it)
            onTextChanged(it)
            state.updateText.value = null
        }
    }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // A null title or subtitle is treated as empty. The headline is still composed, with 16dp
        // bottom padding when there is no subtitle, or 12dp when the subtitle follows and adds its
        // own 16dp.
        val subtitle = state.subtitle.value ?: ""
        val headline = state.screenTitle.value ?: ""

        Text(text = headline,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title.copy(
                textDirection = TextDirection.Content
            ),
            modifier = Modifier
                .padding(start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = if (subtitle.isEmpty()) {
                        16.dp
                    } else 12.dp
                ))

        if (subtitle.isNotEmpty()) {
            Text(text = subtitle,
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.subtitle.copy(
                    textDirection = TextDirection.Content
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp,
                ))
        }

        GettTextField(state = TitleRowState.Basic(textFieldState),
            modifier = Modifier.padding(horizontal = 16.dp))

        val charCounterText = state.charCounter.value

        // The counter appears only for non-null, non-empty text. It uses the primary color only
        // when counterHasReachedToItsEnd is exactly true, so null and false both give the
        // secondary color.
        if (!charCounterText.isNullOrEmpty()) {
            val counterColor = if (state.counterHasReachedToItsEnd.value == true) {
                AppTheme.colors.textPrimary
            } else {
                AppTheme.colors.textSecondary
            }

            Text(text = charCounterText,
                color = counterColor,
                style = AppTheme.typography.caption,
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 8.dp,
                        end = 30.dp))
        }

        val uimode = state.uiMode.value

        // A null uiMode means content is still loading and shows the shimmer. Any non-null mode
        // shows an 8dp gap and then the list, the error row or nothing.
        if (uimode == null) {
            ShimmerContent()
        } else {
            Spacer(modifier = Modifier.height(8.dp))

            AdditionalFieldsList(uiMode = uimode,
                allowFreeText = state.allowFreeText.value,
                onItemClick = onItemClick,
                onArrowClick = onArrowClick,
                onScrollStarted = { keyboardController?.hide() })
        }
    }
}
