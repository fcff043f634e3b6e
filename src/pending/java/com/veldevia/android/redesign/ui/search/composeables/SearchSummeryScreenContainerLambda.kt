package com.veldevia.android.redesign.ui.search.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.SearchBoxState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.gettdesign.R
import unnamed.AddressBarState
import unnamed.AppTheme
import unnamed.GettTextViewState
import unnamed.TextFieldState

// Tinted pencil icon shown at the start of the address field.
val leadingIconLambda: @Composable (modifier: Modifier) -> Unit = { leadingIconModifier ->
    Image(
        painter = painterResource(R.drawable.ic_object_pencil),
        contentDescription = null,
        modifier = leadingIconModifier.widthIn(min = 24.dp),
        colorFilter = ColorFilter.tint(
            color = AppTheme.colors.iconTint,
        )
    )
}

// Search summary screen filled with sample texts and no-op callbacks.
val searchSummeryScreenContainerLambda: @Composable () -> Unit = {
    SearchSummeryScreenContainer(
        AddressBarState(
            appBarState = mutableStateOf(
                AppBarState(
                    title = mutableStateOf(NativeText.Simple("")),
                    searchIcon = mutableStateOf(null),
                    statusVisibility = mutableStateOf(StatusVisibility.OnlyStatus)
                )
            ),
            textFiledState = mutableStateOf(
                TextFieldState(
                    searchBoxState = mutableStateOf(
                        SearchBoxState(
                            query = mutableStateOf(TextFieldValue("AddressText")),
                            hint = mutableStateOf(NativeText.Simple("Hint")),
                            keyboardType = mutableStateOf(KeyboardType.Text),
                            showClearIcon = mutableStateOf(true),
                            clearIconClickable = mutableStateOf(true),
                            enabled = mutableStateOf(true),
                            onSearchQueryChanged = mutableStateOf({}),
                            leadingIcon = null.toMutableState()
                        )
                    ), title = mutableStateOf(NativeText.Simple("Title"))
                )
            ),
            textViewState = mutableStateOf(
                GettTextViewState(
                    text = mutableStateOf(NativeText.Simple("Text")),
                    title = mutableStateOf("Title"),
                    onTextViewClicked = mutableStateOf({})
                )
            ),
            addressData = mutableStateOf("Save"),
            onAddressDataChanged = {}
        ),
        null
    )
}
