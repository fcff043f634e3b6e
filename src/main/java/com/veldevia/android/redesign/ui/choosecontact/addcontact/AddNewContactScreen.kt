
/*
 * Renders a form for adding a contact: a title, a name field, a phone field with a country code as
 * trailing content, and a call-to-action button pinned to the bottom, all read from one
 * AddNewContactScreenState. AddNewContactScreen hands the content to ComposeActivity and ignores
 * the three lambda arguments it receives. A launched effect keyed on the phone field's focus flag
 * scrolls the list to its end whenever that field gains focus.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.CountryCode
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import unnamed.AppTheme
import unnamed.AddNewContactScreenState

@Composable
fun AddNewContactScreen(state: AddNewContactScreenState) = ComposeActivity(state) { _, _, _ ->
    AddNewContactScreenInternal(state)
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun AddNewContactScreenInternal(
    state: AddNewContactScreenState
) {
    val context = LocalContext.current
    val scrollState = rememberLazyListState()
    // The Box stacks the scrolling list and the button, and imePadding shrinks it by the soft
    // keyboard's height so the bottom-aligned button stays above the keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .background(AppTheme.colors.background())) {
        LazyColumn(
            state = scrollState,
            modifier = Modifier
                .fillMaxSize()
                .align(BiasAlignment(1.0f, -0.5f))
                .background(AppTheme.colors.background())
                .padding(horizontal = 16.dp)
        ) {
            item {
                Text(
                    state.title.value.toCharSequence(context),
                    color = AppTheme.colors.textPrimary(),
                    style = AppTheme.typography.title(),
                    modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                )
            }
            item {
                GettTextField(state = TitleRowState.WithTitleAndError(state.nameFieldState.value.toTitledField()))
            }
            item {
                GettTextField(
                    state = TitleRowState.WithTitleAndError(state.phoneNumberFieldState.value.phoneField.value.toTitledField()),
                    trailingContent = {
                        CountryCode(state = state.phoneNumberFieldState.value.countryCode.value, modifier = it)
                    }
                )
            }
            // The 80dp spacer leaves room under the last field, so the button overlaid at the
            // bottom of the same Box does not cover it once the list is scrolled to the end.
            item {
                Spacer(modifier = Modifier.height(80.dp))
            }
        }
        // Declared after the LazyColumn, so it is drawn on top of the list.
        CtaBtn(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp),
            state = state.nextButtonState.value
        )
    }
    // The effect restarts each time the focus flag changes, and it only scrolls when the new value
    // is true; losing focus does nothing.
    LaunchedEffect(key1 = state.phoneNumberFieldState.value.phoneField.value.value.value.isFocused.value, {
        // totalItemsCount is 4 here, one past the spacer's index 3, so the request targets the
        // very end of the list.
        if (state.phoneNumberFieldState.value.phoneField.value.value.value.isFocused.value) scrollState.scrollToItem(
            scrollState.layoutInfo.totalItemsCount
        )
    })
}
