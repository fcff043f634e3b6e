package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.TextFieldStateHolder
import unnamed.TitledTextFieldState

/**
 * Each number becomes a string, and values under 10 get the prefix. For example, 8..11 with "0"
 * gives "08", "09", "10", "11".
 */
fun generateNumberStringList(range: IntRange, prefixIfUnderTen: String): MutableList<String> {
    val listOfPhoneNumbers: MutableList<String> = mutableListOf()
    range.forEach { index ->
        if (index >= 10) listOfPhoneNumbers.add("$index")
        else listOfPhoneNumbers.add("$prefixIfUnderTen$index")
    }
    return listOfPhoneNumbers
}

fun String.getErrorMessage(context: Context): String? {
    // A non-empty receiver is returned unchanged. Only an empty one falls back to the validator's
    // message.
    return this.ifEmpty {
        // With no field, country rules or OTP count, the message depends only on the context.
        GettTextFieldValidator(
            context = context,
            verificationTextField = null, phoneNumberCountryRules = null, otpCount = null
        ).getErrorMessageFromString()
    }
}

fun isValid(value: String, context: Context): String? {
    return null
}

fun isValid(value: EditTextValue, context: Context): String? {
    return isValid(value.data, context = context)
}

data class EditTextValue(
    val isEdited: Boolean,
    val data: String
)

/**
 * The preview states are built without remember, which is why the lint check is suppressed. They
 * are recreated on every recomposition.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithCustomViewOnEndPreview() {
    val state = TextFieldStateHolder(
        mutableStateOf(
            unnamed.TextFieldState(
                field = mutableStateOf(
                    TextFieldState(
                        textValue = mutableStateOf(TextFieldValue()),
                        hint = mutableStateOf("CVC".toNativeText()),
                        autoFill = mutableStateOf(null)
                    )
                )
            )
        )
    )
    GettThemePreview {
        GettTextField(
            state = TitleRowState.WithTitleErrorAndCharsCount(state),
            trailingContent = {
            })
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithCustomViewOnStartPreview() {
    val state = TextFieldStateHolder(
        mutableStateOf(
            unnamed.TextFieldState(
                field = mutableStateOf(
                    TextFieldState(
                        textValue = mutableStateOf(TextFieldValue()),
                        hint = mutableStateOf("Enter your name".toNativeText()),
                        autoFill = mutableStateOf(null)
                    )
                )
            )
        )
    )
    // The country-code state feeds the start slot, so the field shows the prefix and flag before
    // the text.
    val countryCode = CountryCodeState(
        code = mutableStateOf("+972".toNativeText()),
        enabled = mutableStateOf(true),
        flagResource = mutableIntStateOf(R.drawable.ic_country_il),
        onClick = mutableStateOf({}))

    GettThemePreview {
        GettTextField(
            state = TitleRowState.WithTitleErrorAndCharsCount(state),
            leadingContent = {
                CountryCode(countryCode, it)
            })
    }
}

@Composable
fun GettTextFieldWithTitleAndError(
    state: TitledTextFieldState,
    modifier: Modifier = Modifier,
    customStart: (@Composable (Modifier) -> Unit)? = null,
    customEnd: (@Composable (Modifier) -> Unit)? = null,
    isCharacterCounterVisible: Boolean = false,
    ) {
    Column(
        modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label is resolved against the current context. Nothing is drawn when it is null or
        // resolves to empty text.
        state.label().value?.toCharSequence(LocalContext.current)?.let {
            if (it.isNotEmpty()) {
                Text(
                    text = it, modifier = Modifier
                        .wrapContentSize(),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.title14SemiboldLH20
                )
                // The spacer sits inside the label branch, so an unlabeled field starts flush at
                // the top.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
        // The same error-message state drives the field and the row below it, so both stay in
        // step.
        GettBasicTextField(
            state = state.fieldState().value,
            errorState = state.errorMessage(),
            leadingContent = customStart,
            trailingContent = customEnd,
        )
        ErrorMessageRow(state.errorMessage().value)
    }
}

fun String.toPrice(currencyString: String): String {
    return "+$this"
}
