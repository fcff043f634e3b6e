package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.BottomNoteState
import unnamed.CreditCardFieldState
import unnamed.IconState
import unnamed.TextFieldState
import unnamed.TextFieldStateHolder

@Composable
fun GettTextFieldWithTitleAndErrorAndBottomLine(
    state: CreditCardFieldState,
    modifier: Modifier = Modifier,
) {
    // The State holder is remembered and read through delegation, so assigning a new value to
    // textFieldState recomposes this function.
    val validationState by remember { state.textFieldState }
    // The validation message stays visible while in error or when no bottom note is shown.
    validationState.validationMessage.value.isVisible.value =
        validationState.isError || !state.isBottomNoteVisible

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        GettTextFieldWithTitleAndError(
            validationState,
            modifier,
            customStart = if (state.hasLeadingIcon) {
                {
                    // The leading icon builds on the modifier the field passes in. The trailing
                    // icon starts from a fresh Modifier instead.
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
                    Icon(painterResource(state.trailingIconState.value.iconRes),
                        "action",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { state.trailingIconState.value.onClick() },
                        tint = AppTheme.colors.iconTint)
                }
            } else null,
        )
        // This is the inverse of the visibility rule set above, so exactly one of the validation
        // message and the bottom note shows at a time. For example, a visible note with no error
        // hides the message, while an error hides the note and shows the message.
        if (state.isBottomNoteVisible && !validationState.isError) {
            BottomNote(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight().padding(start = 16.dp, end = 16.dp, top = 8.dp),
                state.bottomNoteState.value
            )
            // The extra 24dp gap follows only the bottom note. When the message shows instead, no
            // spacer is added.
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
@SuppressLint("UnrememberedMutableState")
@Preview
private fun GettTextFieldWithTitleAndErrorAndBottomLinePreview() {
    val textFieldState =
        TextFieldState(
            label = mutableStateOf("Full name".toNativeText()),
            field = mutableStateOf(
                com.veldevia.android.redesign.ui.composeables.TextFieldState(
                    textValue = mutableStateOf(TextFieldValue()),
                    hint = mutableStateOf("Enter your name".toNativeText()),
                    autoFill = mutableStateOf(null),
                )),
        )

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
        // The leading and trailing icons use the same drawable, and no error is set, so this
        // preview shows the bottom note rather than the validation message.
        GettTextField(TitleRowState.TitleWithErrorAndBottomLine(newTextFieldState))
    }
}

@Composable
@SuppressLint("UnrememberedMutableState")
@Preview
private fun GettTextFieldWithTitleAndErrorAndCharsCountPreview() {
    val textFieldState =
        TextFieldState(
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
    // The error is set before wrapping the state so that the preview opens in its error state. It
    // also shows the 500-character limit.
    textFieldState.setError("This field is required!".toNativeText(), true)
    val stateHolder = TextFieldStateHolder(textFieldState.toMutableState())

    GettThemePreview {
        GettTextField(TitleRowState.WithTitleErrorAndCharsCount(stateHolder))
    }
}
