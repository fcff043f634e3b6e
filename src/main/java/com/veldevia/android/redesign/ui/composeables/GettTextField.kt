/*
 * Builds the app's themed text fields in Jetpack Compose. A state-driven GettBasicTextField reads
 * every setting from a TextFieldState object, enforces the length limit, reports edits and focus
 * back into that state, and passes the resolved values on by name. An overload that takes plain
 * parameters chooses border, background and container colours from flags, can pulse the text
 * alpha, and asks for or releases focus once any running route transition has settled.
 * GettTextField picks a layout from the TitleRowState variant it is given.
 * GettBasicTextFieldContent wires keyboard actions, keeps the cursor line scrolled into view and
 * fills the decoration slots.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import unnamed.CustomTextActionState
import unnamed.ErrorMessageState
import unnamed.FocusAndKeyboardState
import android.os.Build
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.GettTextFieldBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.TextFieldActionButtonState
import unnamed.TextFieldRowWithActionButtonState
import unnamed.TextFieldState as TitledTextFieldContentState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import unnamed.BottomNoteState
import unnamed.CreditCardFieldState
import unnamed.IconState
import unnamed.TextFieldStateHolder
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive

/**
 * Draws a rounded action chip that calls the action state's callback when tapped, or draws nothing
 * at all when there is no action state.
 */
@Composable
internal fun CustomTextActionStateView(actionState: CustomTextActionState?, context: Context) {
    if (actionState == null) {
        return
    }
    // The background is painted in the rounded shape before the clip, so the ripple from gettClick
    // stays inside the 8dp corners as well.
    Box(
        modifier = Modifier
            .padding(start = 8.dp, end = 8.dp)
            .background(
                color = AppTheme.colors.actionBackground,
                shape = RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp))
            .gettClick(withRipple = true) {
                actionState.onAction.invoke()
            },
        contentAlignment = Alignment.TopStart
    ) {

        // The padding is uneven, with 6dp above and 8dp below the label.
        Text(
            modifier = Modifier.padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 8.dp),
            text = actionState.text.toCharSequence(context),
            style = AppTheme.typography.actionLabel,
            color = AppTheme.colors.actionContent
        )
    }
}

/**
 * Binds a TextFieldState to the overload that takes parameters by name. Every value is read from
 * the state's MutableState fields, so when the caller changes one of those fields the composable
 * recomposes. Edits, focus changes, clicks and clears are written back into the same state.
 * errorState controls whether the field shows an error and whether it is hidden.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun GettBasicTextField(
    state: TextFieldState,
    modifier: Modifier = Modifier,
    errorState: MutableState<ErrorMessageState>,
    leadingContent: (@Composable (modifier: Modifier) -> Unit)? = null,
    trailingContent: (@Composable (modifier: Modifier) -> Unit)? = null,
    rtl: Boolean = false
) {

    val context = LocalContext.current
    val requester = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current

    val interactionSource = remember { MutableInteractionSource() }
    // A click is collected only while the state is marked clickable. Otherwise hasClicked stays
    // false and the interaction source is never read for clicks.
    val hasClicked = if (state.isClickable.value)
        interactionSource.collectClickAsState().value else false

    // This runs during composition, so the click callback fires on every recomposition for as long
    // as the collected click value stays true.
    if (hasClicked) {
        state.onClick.value.invoke()
    }
    // Put the cursor at the end of the current text
    DisposableEffect(Unit) {
        // Because the effect is keyed on Unit, this runs once when the field enters composition.
        // For example, the text "abc" gets the selection TextRange(3).
        state.textValue.value =
            state.textValue.value.copy(
                selection = TextRange(state.textValue.value.text.length)
            )
        onDispose { }
    }

    val autofill = state.autoFill.value

    GettBasicTextField(
        modifier = modifier,
        singleLine = state.maxLines.value == 1,
        maxLines = state.maxLines.value,
        leading = leadingContent,
        value = state.textValue.value,
        keyboardOptions = state.getKeyboardOptions(),
        onValueChange = {
            if (state.maxLength.value <= 0 || it.text.length <= state.maxLength.value) {
                // This check separates real text edits from cursor or selection moves. A
                // selection-only change still updates the state, so the cursor moves, but it does
                // not call onValueChanged.
                val isSameValue = it.text == state.textValue.value.text
                // The state is written only inside the length check above. When maxLength is 5 and
                // the user types a sixth character, the change is dropped and the field keeps the
                // five-character value. A maxLength of 0 or less means there is no limit.
                state.textValue.value = it
                if (!isSameValue) {
                    state.onValueChanged.value.invoke(it.text)
                }
            }
        },
        changeColorIfNotEditable = state.changeColorIfNotEditable.value,
        clearFocusAndHideKeyboard = state.clearFocusAndHideKeyboard.value,
        autoFill = autofill,
        textDirection = state.textDirection.value,
        textAlign = state.textAlign.value,
        showClearButton = state.showClearButton.value,
        onFocusChangedState = {
            state.isFocused.value =
                it.hasFocus
            state.onFocusChanged.value.invoke(it)
        },
        clickable = state.isClickable.value,
        layoutDirection = state.forcedLayoutDirection.value,
        onClick = {
            state.isFocused.value = true
            state.onClick.value.invoke()
        },
        onDoneClicked = state.onDoneClicked.value,
        shouldHide = errorState.value.isVisible.value,
        isEditable = state.isEditable.value,
        isFocused = state.isFocused.value,
        hint = state.hint.value.toCharSequence(context),
        requester = requester,
        keyboardController = controller,
        interactionSource = interactionSource,
        isError = errorState.value.text.value.toCharSequence(context).isNotEmpty(),
        onClearTextValue = {
            state.textValue.value = state.textValue.value.copy(
                text = ""
            )
            state.onValueChanged.value.invoke("")
            errorState.value.isVisible.value = false
        },
        showScrollIndicator = state.showScrollIndicator.value,
        trailing = trailingContent,
        rtl = rtl
    )
    // The state passed here is created with mutableStateOf and not remembered, so every
    // recomposition creates a new wrapper around the same requester, keyboard state and
    // controller.
    ShowHideKeyboard(mutableStateOf(FocusAndKeyboardState(requester, state.keyboardState, controller)))
}

/**
 * Text field composable with theme-based border, background and text colors
 * @param modifier specifies appearance in a composable
 * @param useViewBinding renders the field from a view binding instead of Compose
 * @param requester focus processing
 * @param controller keyboard manipulation
 * @param source interaction source of the field; a remembered one is used when null
 * @param value specifies value, cursor position, selection area
 * @param text displayed string value
 * @param type autofill attributes for TextField
 * @param isFocused state of focus
 * @param isEnabledFocus additional state of focus
 * @param singleLine single line mode, also selects the default of [maxLines]
 * @param maxLines maximum number of lines
 * @param isError error state
 * @param showBorder specifies states of border
 * @param clearFocusOnDone clears the focus when set
 * @param useAltStyle alternative Text Field style
 * @param isDisabled state of disabled
 * @param isShimmering pulses the text alpha
 * @param direction layout direction; follows the app's RTL setting when null
 * @param options special keyboard options
 * @param textDirection text direction specifically for Text composable
 * @param textAlign alignment of text
 * @param contentPadding defines Text Field paddings
 * @param onFocusChanged a mechanism required to manage the focus of UI elements
 * @param trackPosition makes the field clickable with [onEmpty] and changes its background
 * @param onClick performs click action
 * @param onEmpty called when the field is clicked while [trackPosition] is set
 * @param onValueChange called when Text Field value is changed
 * @param onDone performs keyboardAction action
 * @param actionState performs special actions with field value
 * @param leadingIcon inserts leading icon in a Text Field
 * @param trailingIcon inserts trailing icon in a Text Field
 * @param isAnimated specifies point of animation
 * @param isVisibleLabel specifies visibility of label
 * @param isTextVisible manipulates field value
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun GettBasicTextField(
    modifier: Modifier = Modifier,
    useViewBinding: Boolean = false,
    requester: FocusRequester = remember { FocusRequester() } ,
    controller: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    source: MutableInteractionSource? = null,
    value: TextFieldValue = TextFieldValue(),
    text: String = "",
    type: ContentType? = null ,
    isFocused: Boolean = false,
    isEnabledFocus: Boolean  = true,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    showLabel: Boolean = false,
    isError: Boolean = false,
    showBorder: Boolean  = true,
    clearFocusOnDone: Boolean = false,
    useAltStyle: Boolean = false,
    isDisabled: Boolean = false,
    isShimmering: Boolean = false,
    direction: LayoutDirection? = null,
    options: KeyboardOptions = KeyboardOptions(
        capitalization =  KeyboardCapitalization.None,
        autoCorrectEnabled = false,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Default
    ),
    textDirection: TextDirection = TextDirection.Unspecified,
    textAlign: TextAlign = TextAlign.Unspecified,
    contentPadding: PaddingValues = OutlinedTextFieldDefaults.contentPadding(),
    onFocusChanged: (FocusState) -> Unit = {},
    trackPosition: Boolean = false,
    onClick: () ->  Unit = {},
    onEmpty: (()->Unit)? = null,
    onValueChange: (TextFieldValue) -> Unit = {} ,
    onDone: () -> Unit = {},
    actionState: CustomTextActionState? = null,
    leadingIcon: (@Composable (Modifier.()->Unit) )? = null ,
    trailingIcon: (@Composable (Modifier.()->Unit) )? = null,
    isAnimated: Boolean = false,
    isVisibleLabel: Boolean = true,
    isTextVisible: Boolean = true
) {

    // Inflates GettTextFieldBinding inside a Box and returns at once. No colour, focus or keyboard
    // logic below this point runs on that path.
    if (useViewBinding) {
        Box(modifier = modifier) {
            AndroidViewBinding(GettTextFieldBinding::inflate)
        }
        return
    }

    // LocalFocusManager is needed by the clear-focus effect near the end of this function.
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    val density = LocalDensity.current

    // This holds the field's measured height in Dp. It is updated from onGloballyPositioned in
    // both modifier branches.
    var spaceHeight  by remember {
        mutableStateOf(0.dp)
    }

    // An explicit direction always wins. Otherwise the value follows isRTL().
    val layoutDirection = direction ?: if (isRTL()) {
        LayoutDirection.Rtl
    }else {
        LayoutDirection.Ltr
    }

    // A caller-supplied source lets the caller observe presses on the field. Otherwise the
    // function uses its own remembered source, and the same source is handed to both
    // BasicTextField and the decoration box.
    val sourceState = source ?: remember { MutableInteractionSource() }

    val context = LocalContext.current

    // The first matching case wins. A field that is disabled and also in error gets
    // fieldBackground as its border colour, and the focused colour is used only when focus is both
    // present and enabled.
    val borderColor =   when {
        isDisabled -> AppTheme.colors.fieldBackground
        isError -> AppTheme.colors.borderError
        isFocused && isEnabledFocus -> AppTheme.colors.borderFocused
            else ->  AppTheme.colors.borderDefault
    }

    // Kotlin groups && before ||, so this reads as showBorder && (!trackPosition ||
    // !isEnabledFocus). For example, trackPosition true, isEnabledFocus true and showBorder true
    // gives fieldBackground. With showBorder false the result is always fieldBackground.
    val backgroundColor = if (!trackPosition && showBorder || !isEnabledFocus && showBorder) {
        AppTheme.colors.fieldBackgroundSecondary
    }else {
        AppTheme.colors.fieldBackground
    }

    // The secondary colour fills the decoration container only when focus is disabled and the
    // border is shown. Every other case uses containerBackground.
    val containerColor = if (!isEnabledFocus && showBorder) {
        AppTheme.colors.fieldBackgroundSecondary
    }else {
        AppTheme.colors.containerBackground
    }

    // The transition is created only while shimmering is on. Otherwise the alpha is a constant 1,
    // so the text is drawn fully opaque.
    val finalAlpha = if (isShimmering) {
        val infiniteTransition = rememberInfiniteTransition(label = "text_alpha_animation")

        // The alpha moves from 0.5 to 0.15 over 900 ms and then plays in reverse, repeating
        // without end.
        val alpha  by infiniteTransition
            .animateFloat(
            initialValue = 0.5f,
            targetValue =  0.15f ,
            animationSpec = infiniteRepeatable(
                tween(900),
                RepeatMode.Reverse
            ),
            label = "",
        )
        alpha
    } else 1f

    // The alpha is applied through the text style. The colours passed to the decoration box below
    // use textPrimary without this alpha.
    val textColor = AppTheme.colors.textPrimary.copy(alpha = finalAlpha)

    val textStyle = if (useAltStyle) {
        AppTheme.typography.bodyAlt.copy(
            color = textColor,
            textAlign = textAlign,
            textDirection = textDirection,
        )
    } else {
        AppTheme.typography.body.copy(
            color = textColor,
            textAlign = textAlign,
            textDirection = textDirection,
        )
    }

    // Every indicator colour is transparent, so the decoration draws no underline. The visible
    // outline comes from the border in the field modifier instead.
    val textColors = TextFieldDefaults.colors(
        focusedTextColor = AppTheme.colors.textPrimary,
        unfocusedTextColor = AppTheme.colors.textPrimary,
        disabledTextColor = AppTheme.colors.textPrimary,
        focusedContainerColor = containerColor,
        unfocusedContainerColor = containerColor,
        disabledContainerColor = containerColor,
        errorContainerColor = containerColor,
        cursorColor = AppTheme.colors.cursor,
        errorCursorColor = AppTheme.colors.cursorError,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor =  Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = Color.Transparent,
        focusedTrailingIconColor = AppTheme.colors.iconPrimary,
        unfocusedTrailingIconColor = AppTheme.colors.iconPrimary,
        disabledTrailingIconColor = AppTheme.colors.iconPrimary,
        errorTrailingIconColor = AppTheme.colors.iconPrimary,
    )

    // Clicking the field is only handled while position tracking is on and a click handler is given
    val fieldModifier = if (trackPosition && onEmpty != null) {
        // The order of the modifiers matters. The field is measured first, then the rounded
        // background is drawn, then the focus requester is attached so requestFocus and freeFocus
        // reach this field. The border and clip come next, and clickable comes last, so its ripple
        // is clipped to the 12dp shape.
        modifier
            .onGloballyPositioned { coordinates ->
                spaceHeight = with(density) { coordinates.size.height.toDp() }
            }
            .background(backgroundColor,RoundedCornerShape( 12.dp))
            .fillMaxWidth()
            .focusRequester(requester)
            .onFocusChanged(onFocusChanged)
            .border(
                width = 1.dp ,
                color = borderColor,
                shape = RoundedCornerShape( 12.dp)
            )
            .clip(RoundedCornerShape( 12.dp))
            .clickable(enabled = true, onClick = onEmpty)
    } else {
        // This chain is the same as the one above except that it has no clickable.
        modifier
            .onGloballyPositioned { coordinates ->
                spaceHeight = with(density) { coordinates.size.height.toDp() }
            }
            .background(backgroundColor,RoundedCornerShape( 12.dp))
            .fillMaxWidth()
            .focusRequester(requester)
            .onFocusChanged(onFocusChanged)
            .border(
                width = 1.dp ,
                color = borderColor,
                shape = RoundedCornerShape( 12.dp)
            )
            .clip(RoundedCornerShape( 12.dp))
    }

    // The layout direction chosen above overrides the inherited one for the whole field. Selection
    // handles use the cursor colour, and highlighted text uses that colour at 40% alpha.
    CompositionLocalProvider(
        LocalLayoutDirection provides layoutDirection,
        LocalTextSelectionColors provides TextSelectionColors(
            handleColor = AppTheme.colors.cursor,
            backgroundColor = AppTheme.colors.cursor.copy(alpha = 0.4f)
        )
    ) {
        // Only the Done IME action is wired, to onDone. The other IME actions have no handler
        // here.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = fieldModifier,
            textStyle = textStyle,
            keyboardOptions = options,
            keyboardActions = KeyboardActions(onDone = { onDone() }),
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = sourceState,
            decorationBox = { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value = value.text,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = singleLine,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = sourceState,
                    label = if (showLabel && isVisibleLabel) {
                        { Text(text = text) }
                    } else null,
                    leadingIcon = leadingIcon?.let { icon -> @Composable { Modifier.icon() } },
                    trailingIcon = trailingIcon?.let { icon -> @Composable { Modifier.icon() } },
                    colors = textColors,
                    contentPadding = contentPadding,
                )
            }
        )
    }

    // The effect restarts only when clearFocusOnDone changes. When it becomes true, focus is
    // cleared with force set to true.
    LaunchedEffect(clearFocusOnDone) {
        if (clearFocusOnDone) {
            focusManager.clearFocus(true)
        }
    }

    // This may be null. In that case the focus effect below does not wait for a transition.
    val routeMorphScope = LocalRouteAnimatedVisibilityScope.current

    // The effect is keyed on both values, so a change in focus or a new route scope cancels the
    // running effect and starts it again.
    LaunchedEffect(isFocused , routeMorphScope) {

        // Build.VERSION_CODES.R is API 30. On that level and below, every run waits 200 ms before
        // changing focus.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            delay(200)
        }
        if (!isFocused) {
            // Releases any focus that was captured through this requester.
            requester.freeFocus()
        }else {
            // Wait for a running route transition to settle before requesting focus
            routeMorphScope?.let { scope ->
                if (scope.transition.currentState != scope.transition.targetState) {
                    // snapshotFlow emits each time the transition states change, and first { it }
                    // suspends until they are equal. After that, focus is requested.
                    snapshotFlow { scope.transition.currentState == scope.transition.targetState}
                        .first {it}
                }
            }
            // This is also reached right away when there is no route scope or the transition has
            // already settled.
            requester.requestFocus()
        }
    }

}

/**
 * Chooses a layout from the TitleRowState variant and forwards the shared modifier and slot
 * content to it.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun GettTextField(
    state: TitleRowState,
    modifier: Modifier = Modifier,
    leadingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
    trailingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
    isError: Boolean = false
) {
    when (state) {
        is TitleRowState.Basic -> {
            // The error state is created on every composition and is not remembered, so this
            // variant always shows the default ErrorMessageState.
            val errorState =
                mutableStateOf(ErrorMessageState())
            GettBasicTextField(
                state = state.state,
                modifier = modifier,
                errorState = errorState,
                leadingContent = leadingContent,
                trailingContent = trailingContent
            )
        }

        is TitleRowState.WithTitleAndError -> {
            // This variant, like the others, takes its error display from its own state.
            GettTextFieldWithTitleAndError(
                state = state.state,
                modifier = modifier,
                customStart = leadingContent,
                customEnd = trailingContent,
            )
        }

        is TitleRowState.RowWithActionButton -> {
            // This variant receives both leading and trailing content.
            GettTextFieldRowWithActionButton(
                state = state.state,
                modifier = modifier,
                leadingContent = leadingContent,
                trailingContent = trailingContent,
            )
        }

        is TitleRowState.WithTitleErrorAndCharsCount -> {
            // The slots are renamed to leadingView and trailingView for this variant.
            GettTextFieldWithTitleErrorAndCharsCount(
                stateWithCharsCount = state.state,
                modifier = modifier,
                leadingView = leadingContent,
                trailingView = trailingContent
            )
        }

        is TitleRowState.TitleWithErrorAndBottomLine -> {
            // Only the state and the modifier are passed on. This layout builds its icons from the
            // CreditCardFieldState instead of from leadingContent and trailingContent.
            GettTextFieldWithTitleAndErrorAndBottomLine(
                state = state.state,
                modifier = modifier
            )
        }
    }
}


/**
 * Lays out the field and an optional action icon on one row, with the error message row
 * underneath. The field and the error row read the same errorMessage() state from the text field
 * state.
 */
@Composable
fun GettTextFieldRowWithActionButton(
    state: TextFieldRowWithActionButtonState,
    modifier: Modifier = Modifier,
    leadingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
    trailingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
) {
    // The strokeDefault background fills the whole column, behind the row and the error text.
    Column(
        modifier = modifier.background(AppTheme.colors.strokeDefault),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,

            ) {

            // The field takes 90% of the row's width. The rest is space for the action icon.
            GettBasicTextField(
                state = state.getTextFieldState().value.fieldState().value,
                modifier = Modifier.fillMaxWidth(0.9f),
                errorState = state.getTextFieldState().value.errorMessage(),
                leadingContent = leadingContent,
                trailingContent = trailingContent,
            )
            // This check is read on every composition, so changing shouldShowActionButton adds or
            // removes the icon.
            if (state.getActionButtonState().value.shouldShowActionButton.value) {
                // The icon resource is read from actionButtonIcon, and a tap calls whatever
                // actionButtonClick holds at the moment of the tap.
                Image(
                    painter = painterResource(state.getActionButtonState().value.actionButtonIcon.value),
                    contentDescription = "",
                    modifier = Modifier.clickable {
                        state.getActionButtonState().value.actionButtonClick.value.invoke()
                    }
                )
            }
        }

        // The error row sits below the row of field and icon.
        ErrorMessageRow(
            state = state.getTextFieldState().value.errorMessage().value,
        )
    }
}

/**
 * Preview of the action-button row with a required-field error that is visible and an action icon
 * that is shown.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithActionButtonPreview() {
    // The state nests a titled field inside the row state, and uses TextFieldState with its full
    // name because TextFieldState is also imported under an alias.
    val state = TextFieldRowWithActionButtonState(
        textFieldWithTitleAndErrorState = mutableStateOf(
            TitledTextFieldContentState(
                field = mutableStateOf(
                    com.veldevia.android.redesign.ui.composeables.TextFieldState(
                        textValue = mutableStateOf(TextFieldValue()),
                        hint = mutableStateOf("Package details".toNativeText()),
                        autoFill = mutableStateOf(null)
                    )
                ),
                validationMessage = mutableStateOf(
                    ErrorMessageState(
                        mutableStateOf("This field is required!".toNativeText()),
                        isVisible = mutableStateOf(true)
                    )
                )
            )
        ),
        actionButtonState = mutableStateOf(
            TextFieldActionButtonState(
                mutableIntStateOf(R.drawable.ic_operation_invalid),
                mutableStateOf(true)
            )
        )
    )
    GettThemePreview {
        GettTextField(
            state = TitleRowState.RowWithActionButton(state),
            leadingContent = {}
        )
    }
}

/**
 * Shows a titled field with a validation message and can show a bottom note instead of that
 * message. The message and the note are never shown together.
 */
@Composable
fun GettTextFieldWithTitleAndErrorAndBottomLine(
    state: CreditCardFieldState,
    modifier: Modifier = Modifier,
) {
    // The remembered object is the MutableState itself. The delegate reads its current value on
    // every access.
    val validationState by remember { state.textFieldState }
    // The validation message stays visible while in error or when no bottom note is shown.
    validationState.validationMessage.value.isVisible.value =
        validationState.isError || !state.isBottomNoteVisible

    // The column fills the available width and uses the surface colour as its background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The leading and trailing slots are filled only when the state reports the matching icon.
        // Otherwise null is passed, so the slot is left empty.
        GettTextFieldWithTitleAndError(
            validationState,
            Modifier,
            customStart = if (state.hasLeadingIcon) {
                {
                    // The leading icon uses the modifier the slot provides, adds 6dp of start
                    // padding, is sized 24dp and calls the icon state's onClick when tapped.
                    Image(painterResource(state.leadingIconState.value.iconRes),
                        "provider",
                        modifier = it
                            .padding(start = 6.dp)
                            .size(24.dp)
                            .clickable { state.leadingIconState.value.onClick() })
                }
            } else null,
            customEnd = if (state.hasTrailingIcon) {
                {
                    // The trailing icon is built on a new Modifier instead of the slot's modifier,
                    // and is tinted with iconTint.
                    Icon(painterResource(state.trailingIconState.value.iconRes),
                        "action",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { state.trailingIconState.value.onClick() },
                        tint = AppTheme.colors.iconTint)
                }
            } else null,
        )
        // With isError false and the note visible, the message is hidden and the note is shown.
        // With isError true, the message is shown and the note is left out. When the note is not
        // visible, there is no note and the message is shown.
        if (state.isBottomNoteVisible && !validationState.isError) {
            BottomNote(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight().padding(start = 16.dp, end = 16.dp, top = 8.dp),
                state.bottomNoteState.value
            )
            // Adds 24dp of space below the note, only when the note is shown.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Preview of the bottom-line variant with a leading icon, a trailing icon and a bottom note.
 */
@Composable
@SuppressLint("UnrememberedMutableState")
@Preview
private fun GettTextFieldWithTitleAndErrorAndBottomLinePreview() {
    // Builds the titled field content with a label and a hint.
    val textFieldState =
        TitledTextFieldContentState(
            label = mutableStateOf("Full name".toNativeText()),
            field = mutableStateOf(
                com.veldevia.android.redesign.ui.composeables.TextFieldState(
                    textValue = mutableStateOf(TextFieldValue()),
                    hint = mutableStateOf("Enter your name".toNativeText()),
                    autoFill = mutableStateOf(null),
                )),
        )

    // The preview fills the states inside a CreditCardFieldState through apply.
    val newTextFieldState =
        CreditCardFieldState().apply {
            this.textFieldState.value = textFieldState
            this.leadingIconState.value =
                IconState(iconRes = R.drawable.ic_country_il)
            this.trailingIconState.value =
                IconState(iconRes = R.drawable.ic_country_il)
            this.bottomNoteState.value = BottomNoteState(
                R.drawable.ic_object_locked,
                "bottom note line",
            )
        }

    GettThemePreview {
        GettTextField(TitleRowState.TitleWithErrorAndBottomLine(newTextFieldState))
    }
}

/**
 * Preview of the character-count variant with a limit of 500 and a visible error.
 */
@Composable
@SuppressLint("UnrememberedMutableState")
@Preview
private fun GettTextFieldWithTitleAndErrorAndCharsCountPreview() {
    val textFieldState =
        TitledTextFieldContentState(
            label = mutableStateOf("Full name".toNativeText()),
            field = mutableStateOf(
                com.veldevia.android.redesign.ui.composeables.TextFieldState(
                    textValue = mutableStateOf(TextFieldValue()),
                    maxLength = mutableStateOf(500),
                    hint = mutableStateOf("Enter your name".toNativeText()),
                    autoFill = mutableStateOf(null),
                )
            ),
        )
    // Sets the error text, and the true argument is passed so the error shows in the preview.
    textFieldState.setError("This field is required!".toNativeText(), true)
    // The character-count variant takes the field content wrapped in a TextFieldStateHolder.
    val stateHolder = TextFieldStateHolder(textFieldState.toMutableState())

    GettThemePreview {
        GettTextField(TitleRowState.WithTitleErrorAndCharsCount(stateHolder))
    }
}

/**
 * Preview of the state-driven field with only a hint and the default error state.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettBasicTextFieldPreview() {
    val textState = TextFieldState(
        textValue = mutableStateOf(TextFieldValue()),
        hint = mutableStateOf("Enter your name".toNativeText()),
        isFocused = mutableStateOf(false),
        autoFill = mutableStateOf(null),
    )
    GettThemePreview {
        GettBasicTextField(textState, errorState = ErrorMessageState().toMutableState())
    }
}

/**
 * A focus callback that does nothing.
 */
private val onFocusChanged: (FocusState) -> Unit = {}

/**
 * Returns the current value of a Float state.
 */
private fun floatStateValue(state: State<Float>): Float = state.value

/**
 * The Density receiver converts the measured height from pixels to Dp, and setClearViewHeight
 * stores it in the state.
 */
private fun Density.setSize(state: MutableState<Dp>, size: LayoutCoordinates) {
    setClearViewHeight(state, size.size.height.toDp())
}

/**
 * Does the same conversion as setSize, from layout coordinates, and stores the result through
 * setClearViewHeight.
 */
private fun Density.setSizeFromCoordinates(state: MutableState<Dp>, coordinates: LayoutCoordinates) {
    setClearViewHeight(state, coordinates.size.height.toDp())
}

/**
 * Draws the editable field. It wires the IME actions, keeps the line that holds the cursor in view
 * once the text is taller than maxHeight, marks the field for session replay and autofill, and
 * fills the outlined decoration slots. The line count, line height and scroll offset are
 * remembered here and passed to the scroll indicator modifier.
 */
@Composable
private fun GettBasicTextFieldContent(
    scrollIndicatorEnabled: Boolean,
    singleLine: Boolean,
    onImeAction: () -> Unit,
    keyboardController: SoftwareKeyboardController?,
    modifier: Modifier,
    contentType: ContentType,
    focusManager: FocusManager,
    enabled: Boolean,
    showCursor: Boolean,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    textStyle: TextStyle,
    keyboardOptions: KeyboardOptions,
    maxLines: Int,
    density: Density,
    interactionSource: MutableInteractionSource,
    maxHeight: MutableState<Dp>,
    leadingIcon: (@Composable (Modifier) -> Unit)?,
    decorationInteractionSource: MutableInteractionSource,
    isError: Boolean,
    colors: TextFieldColors,
    contentPadding: PaddingValues,
    placeholder: String,
    trailingIcon: (@Composable (Modifier) -> Unit)?,
    showTrailingAction: Boolean,
    trailingActionEnabled: Boolean,
    actionState: CustomTextActionState,
    context: Context,
    onTrailingIconClick: () -> Unit,
) {
    // These three states are written by the layout callback and the nested scroll connection, and
    // read by scrollIndicator.
    val lineCount = remember { mutableIntStateOf(0) }
    val lineOffsetSpace = remember { mutableStateOf(0f) }
    val scrollOffset = remember { mutableStateOf(0f) }
    // The connection is remembered without keys, so it keeps the first scrollOffset state for the
    // whole life of the composable.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Each scroll event adds its vertical delta to scrollOffset. Returning Offset.Zero
                // consumes nothing, so the parent still gets the full scroll.
                setSharedFloatStateValue(scrollOffset, sharedFloatStateValue(scrollOffset) + available.y)
                return Offset.Zero
            }
        }
    }

    // The indicator is given the number of lines, the height of one line and the current offset.
    val scrollIndicatorModifier = Modifier.scrollIndicator(
        scrollIndicatorEnabled,
        singleLine,
        textFieldLinesCount(lineCount),
        sharedFloatStateValue(lineOffsetSpace),
        sharedFloatStateValue(scrollOffset)
    )

    Box(
        modifier = Modifier.nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.CenterStart
    ) {
        // The lambda is rebuilt only when the callback or the controller changes. It runs the
        // caller's action and then hides the keyboard.
        val hideKeyboardAction: KeyboardActionScope.() -> Unit = remember(onImeAction, keyboardController) {
            {
                onImeAction()
                keyboardController?.hide()
            }
        }
        // This variant does not hide the keyboard. Only the Search action uses it.
        val imeAction: KeyboardActionScope.() -> Unit = remember(onImeAction) {
            {
                onImeAction()
            }
        }

        // The scroll indicator comes after the caller's modifier. The field is then marked
        // sensitive for Mixpanel session replay and given autofill semantics for the content type.
        val updatedSemantics = modifier
            .then(scrollIndicatorModifier)
            .mpReplaySensitive(true)
            .autofillSemantics(contentType)

        // Next moves focus to the next field below and does not call onImeAction.
        val moveFocusDown: KeyboardActionScope.() -> Unit = remember(focusManager) {
            {
                focusManager.moveFocus(FocusDirection.Down)
            }
        }

        // Done, Go and Send hide the keyboard after the callback. Next moves focus down. Search
        // only calls the callback.
        val keyboardActionHandler = KeyboardActions(
            onDone = hideKeyboardAction,
            onGo = hideKeyboardAction,
            onNext = moveFocusDown,
            onSearch = imeAction,
            onSend = hideKeyboardAction
        )

        // A transparent brush keeps the cursor in place but makes it invisible.
        val cursorBrush = if (showCursor) {
            SolidColor(AppTheme.colors.cursor)
        } else {
            SolidColor(Color.Transparent)
        }

        // The callback is keyed on value so that it reads the current selection end, and on
        // density so that it converts maxHeight with the current density.
        val onTextLayout: (TextLayoutResult) -> Unit = remember(value, density) {
            { textLayoutResult ->
                setIntStateValue(lineCount, textLayoutResult.lineCount)
                // The height of the first line is used as the height of every line, so all lines
                // are assumed to be the same height.
                if (textLayoutResult.lineCount > 0) {
                    setSharedFloatStateValue(
                        lineOffsetSpace,
                        textLayoutResult.getLineBottom(0) - textLayoutResult.getLineTop(0)
                    )
                    // getLineForOffset returns a zero-based line index.
                    val lineForOffset = textLayoutResult.getLineForOffset(value.selection.end)
                    val textHeight = textFieldLinesCount(lineCount) * sharedFloatStateValue(lineOffsetSpace)
                    // maxHeight is read through clearViewHeight and converted to pixels. A height
                    // of 0 turns off the auto-scroll below.
                    val maxHeightPx = with(density) { clearViewHeight(maxHeight).toPx() }
                    // Scroll so that the line holding the cursor stays inside the visible height
                    if (textHeight > maxHeightPx && maxHeightPx > 0f) {
                        setSharedFloatStateValue(
                            scrollOffset,
                            -(lineForOffset * sharedFloatStateValue(lineOffsetSpace) - maxHeightPx +
                                sharedFloatStateValue(lineOffsetSpace)).coerceAtLeast(0f)
                        )
                    }
                }
            }
        }

        // A disabled field is also read-only. The same enabled flag is passed to the decoration
        // and the container.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = updatedSemantics,
            enabled = enabled,
            readOnly = !enabled,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActionHandler,
            singleLine = singleLine,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            interactionSource = interactionSource,
            cursorBrush = cursorBrush,
        ) { innerTextField ->
            val routeStepKey = LocalRouteStepKey.current
            // places leading icon, text field with placeholder, trailing icon and container
            OutlinedTextFieldDefaults.DecorationBox(
                value = value.text,
                innerTextField = { InnerTextFieldBox(routeStepKey, singleLine, innerTextField) },
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = decorationInteractionSource,
                isError = isError,
                placeholder = { PlaceholderText(placeholder, textStyle) },
                leadingIcon = if (leadingIcon != null) {
                    { ClearValueViewSlot(leadingIcon, maxHeight) }
                } else {
                    // With no leading icon, the slot is left empty, so the decoration adds no
                    // leading space.
                    null
                },
                trailingIcon = {
                    TrailingContent(
                        trailingIcon,
                        showTrailingAction,
                        trailingActionEnabled,
                        value,
                        enabled,
                        actionState,
                        context,
                        maxHeight,
                        decorationInteractionSource,
                        onTrailingIconClick
                    )
                },
                colors = colors,
                contentPadding = contentPadding,
                container = { OutlinedContainer(enabled, isError, decorationInteractionSource, colors) }
            )
        }
    }
}

/**
 * Returns the current value of an int state. The scroll code uses it for the line count.
 */
private fun textFieldLinesCount(state: MutableIntState): Int = state.intValue
