package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.os.Build
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import unnamed.AppTheme
import unnamed.CustomTextActionState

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

    // In this path only modifier is used, and every other parameter is ignored.
    if (useViewBinding) {
        Box(modifier = modifier) {
            AndroidViewBinding(GettTextFieldBinding::inflate)
        }
        return
    }

    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    val density = LocalDensity.current

    var spaceHeight  by remember {
        mutableStateOf(0.dp)
    }

    // An explicit direction always wins. Otherwise isRTL() picks between Rtl and Ltr.
    val layoutDirection = direction ?: if (isRTL()) {
        LayoutDirection.Rtl
    }else {
        LayoutDirection.Ltr
    }

    // One source is shared by the field and DecorationBox, so focus and press states drive the
    // decoration. A remembered fallback keeps it stable across recompositions.
    val sourceState = source ?: remember { MutableInteractionSource() }

    val context = LocalContext.current

    // Order sets priority: disabled beats error, and error beats focus. The focus border needs
    // both isFocused and isEnabledFocus.
    val borderColor =   when {
        isDisabled -> AppTheme.colors.fieldBackground
        isError -> AppTheme.colors.borderError
        isFocused && isEnabledFocus -> AppTheme.colors.borderFocused
            else ->  AppTheme.colors.borderDefault
    }

    // && binds tighter than ||, so this reads showBorder && (!trackPosition || !isEnabledFocus).
    // Without a border the background is always fieldBackground.
    val backgroundColor = if (!trackPosition && showBorder || !isEnabledFocus && showBorder) {
        AppTheme.colors.fieldBackgroundSecondary
    }else {
        AppTheme.colors.fieldBackground
    }

    // The decoration container switches to the secondary background only when focus is disabled
    // and the border is shown.
    val containerColor = if (!isEnabledFocus && showBorder) {
        AppTheme.colors.fieldBackgroundSecondary
    }else {
        AppTheme.colors.containerBackground
    }

    // Alpha runs from 0.5 to 0.15 in 900 ms, then back in reverse, so a full pulse takes 1.8 s.
    // Without shimmer, text is fully opaque.
    val finalAlpha = if (isShimmering) {
        val infiniteTransition = rememberInfiniteTransition(label = "text_alpha_animation")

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

    val textColor = AppTheme.colors.textPrimary.copy(alpha = finalAlpha)

    // Both styles take the same color, alignment and direction overrides. Only the base typography
    // differs.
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

    // Indicator lines are transparent because the border comes from the 1 dp modifier border, not
    // from the decoration.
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
        // Background is drawn before the border, and clickable comes after clip, so the click
        // ripple stays inside the 12 dp corners.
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
        // Same chain without clickable. Taps then reach only the text field itself.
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

    // Applies the layout direction and selection colors to the field and its decoration. The
    // selection highlight is the cursor color at 40% alpha.
    CompositionLocalProvider(
        LocalLayoutDirection provides layoutDirection,
        LocalTextSelectionColors provides TextSelectionColors(
            handleColor = AppTheme.colors.cursor,
            backgroundColor = AppTheme.colors.cursor.copy(alpha = 0.4f)
        )
    ) {
        // Only Done is handled in keyboardActions; other IME actions keep their default behaviour.
        // The label shows only when both showLabel and isVisibleLabel are true.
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

    // Keyed on the flag, so focus is cleared once each time it turns true. Staying true across
    // recompositions does not clear it again. force = true clears even a node that would keep
    // focus.
    LaunchedEffect(clearFocusOnDone) {
        if (clearFocusOnDone) {
            focusManager.clearFocus(true)
        }
    }

    // Null when no route animation scope is provided. The focus effect then skips the transition
    // wait.
    val routeMorphScope = LocalRouteAnimatedVisibilityScope.current

    // Re-runs whenever isFocused or the route scope changes. A new key cancels the previous run,
    // so a pending delay or transition wait is dropped and its stale freeFocus or requestFocus
    // never happens.
    LaunchedEffect(isFocused , routeMorphScope) {

        // On API 30 and below, both freeing and requesting focus wait 200 ms first.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            delay(200)
        }
        if (!isFocused) {
            requester.freeFocus()
        }else {
            // Wait for a running route transition to settle before requesting focus
            routeMorphScope?.let { scope ->
                if (scope.transition.currentState != scope.transition.targetState) {
                    // Suspends until the transition reaches its target. first { it } completes on
                    // the first true value. This branch only runs after a mismatch was seen, so it
                    // never returns immediately from a stale check.
                    snapshotFlow { scope.transition.currentState == scope.transition.targetState}
                        .first {it}
                }
            }
            // With no route scope, or a settled transition, focus is requested at once, apart from
            // the delay on older APIs.
            requester.requestFocus()
        }
    }

}
